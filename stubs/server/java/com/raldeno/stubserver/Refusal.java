// Stand-in for the app's backend: a refused call, answered as {"code":1,"msg":…}.
package com.raldeno.stubserver;

public class Refusal extends RuntimeException {
    public Refusal(String msg) {
        super(msg);
    }
}
