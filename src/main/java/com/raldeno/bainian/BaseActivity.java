/*
 * Extends the library base activity with two public fields for subclasses: mBaseApplication, which
 * stays null until onCreate has run the base setup, and a raw HashMap with no type checks on its
 * values.
 */
package com.raldeno.bainian;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

/**
 * app页面基类：在库基类之上加上应用上下文与不限类型的请求参数map
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class BaseActivity extends com.raldeno.main.BaseActivity {

    // 应用上下文
    public Context mBaseApplication;

    // 请求参数（子类既放String也放int）
    public HashMap map = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseApplication = getApplication();
    }
}
