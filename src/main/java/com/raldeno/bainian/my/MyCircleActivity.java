/*
 * Shows the user's own posts or comments in one pull-to-refresh list, and a radio group switches
 * between the two. The type flag (0 for posts, 1 for comments) and the shared page counter decide
 * which request the pull handlers, item taps and post-delete reloads run. Each fetch attaches its
 * adapter and replaces the list on page 0, and appends on later pages. Deleting goes through a
 * confirmation dialog and then a CIRCLE_DEL request, and on success that kind of list reloads from
 * page 0. Identity values in every request are read from SharedPreferencesUtil under "ucode" and
 * "token".
 */
package com.raldeno.bainian.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.common.callback.ArticleCallback;
import com.raldeno.bainian.common.callback.CommentCallback;
import com.raldeno.bainian.common.callback.MyCircleCallback;
import com.raldeno.bainian.common.dialog.MyCirclePopupWindow;
import com.raldeno.bainian.health.ArticleDetailActivity;
import com.raldeno.bainian.health.adapter.ArticleAdapter;
import com.raldeno.bainian.health.bean.Article;
import com.raldeno.bainian.health.bean.Comment;
import com.raldeno.bainian.my.adapter.MyCircleCommentAdapter;
import com.raldeno.base.dialog.SMAleartDialog;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @描述 我的朋友圈
 */

public class MyCircleActivity extends BaseActivity implements View.OnClickListener{

    //0 发表 1评论
    private int type = 0;

    /**
     * Shared by both modes: callSuccess re-attaches articleAdapter or commentAdapter whenever page
     * 0 of its kind arrives, so the adapter shown follows the last page-0 response.
     */
    private PullToRefreshListView lvCircle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_circle);
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        rgType = (RadioGroup) findViewById(R.id.rg_type);
        lvCircle = (PullToRefreshListView) findViewById(R.id.lv_circle);
        // BOTH enables pull-down, which reloads from page 0, and pull-up, which asks for the next
        // page.
        lvCircle.setMode(PullToRefreshBase.Mode.BOTH);
        // The empty view is shown whenever the attached adapter has no rows, with the text set
        // just below.
        lvCircle.setEmptyView(findViewById(R.id.linNodata));
        TextView noData = (TextView) findViewById(R.id.vNoListData);
        noData.setText("暂无朋友圈记录");
        articleList = new ArrayList<>();
        // The delete callback only asks for confirmation; leftClick runs deleteArticel, and
        // rightClick is empty, so that choice closes the dialog and keeps the post.
        articleAdapter = new ArticleAdapter(context, articleList, true, new ArticleCallback() {
            @Override
            public void delArticle(final Article article) {
                SMAleartDialog.showSMAleartDialog(context, "温馨提示", "是否删除", "确定", "取消", new SMAleartDialog.SMAleartDialogClick() {
                    @Override
                    public void leftClick() {
                        deleteArticel(article);
                    }

                    @Override
                    public void rightClick() {

                    }
                });
            }
        });
        lvCircle.setAdapter(articleAdapter);
        commentList = new ArrayList<>();
        // Built now but attached to lvCircle only when page 0 of comments arrives; comments are
        // deleted through the popup opened in the item click listener.
        commentAdapter = new MyCircleCommentAdapter(context, commentList, new CommentCallback() {
            @Override
            public void delComment(Comment comment) {

            }
        });
    }

    private void initInstance() {
        // Pages count from 0, and page 0 is the one that replaces the list instead of appending to
        // it.
        mCurrentPage = 0;
    }
    private void initData() {
        setCommonTitle("我的健康圈");
        getArticles();
    }

    private void initListener() {
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The counter resets before the fetch, so the new kind always starts from page 0,
                // and the list keeps showing the old kind until that response re-attaches the
                // adapter.
                mCurrentPage = 0;
                switch (checkedId){
                    case R.id.rb_publish:
                        type = 0;
                        getArticles();
                        break;
                    case R.id.rb_review:
                        type = 1;
                        getMyReview();
                        break;
                }
            }
        });
        lvCircle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvCircle.setMode(PullToRefreshBase.Mode.BOTH);
                mCurrentPage = 0;
                if(type == 0){
                    getArticles();
                }else {
                    getMyReview();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvCircle.setMode(PullToRefreshBase.Mode.BOTH);
                // The page advances before the request goes out; for example, at page 2 a pull-up
                // asks for page 3, and if that fails callAll steps back to 2 so the next pull-up
                // asks for 3 again.
                mCurrentPage++;
                if(type == 0){
                    getArticles();
                }else {
                    getMyReview();
                }
            }
        });
        lvCircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(type == 0){
                    // Reading the item through parent.getAdapter() keeps the position aligned with
                    // the rows even when ListView wraps the adapter for header views.
                    Article article = (Article) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    intent.putExtra("id", article.getId());
                    startActivity(intent);
                }else if(type == 1){
                    final Comment comment = (Comment) parent.getAdapter().getItem(position);
                    // The popup offers two actions: delete, which is confirmed and then runs
                    // deleteComment, and view, which opens the article the comment belongs to
                    // through getArtId.
                    MyCirclePopupWindow myCirclePopupWindow = new MyCirclePopupWindow(MyCircleActivity.this, new MyCircleCallback() {
                        @Override
                        public void del(final Comment comment) {
                            SMAleartDialog.showSMAleartDialog(context, "温馨提示", "是否删除", "确定", "取消", new SMAleartDialog.SMAleartDialogClick() {
                                @Override
                                public void leftClick() {
                                    deleteComment(comment);
                                }

                                @Override
                                public void rightClick() {

                                }
                            });
                        }

                        @Override
                        public void lookDetail(Comment comment) {
                            Intent intent = new Intent(context, ArticleDetailActivity.class);
                            intent.putExtra("id", comment.getArtId());
                            startActivity(intent);
                        }
                    },comment);
                    myCirclePopupWindow.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private RadioGroup rgType;
    /**
     * One counter serves both lists and the delete callbacks, so switching tabs or deleting always
     * resets it before fetching.
     */
    private int mCurrentPage;

    /**
     * Sends the "ucode" preference as both userId and clientId, together with the token and the
     * paging values.
     */
    private void getArticles(){
        map = new HashMap<>();
        map.put("pageSize", RaldenoConfig.PAGE_SIZE);
        map.put("page", mCurrentPage);
        map.put("userId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        httpTask.excutePosetRequest(ServerUrlEnum.CIRCLE_GET_ARTICLES, map, true, new HttpCallBack() {
            // Set only in callSuccess. Each request gets a new callback object, so the flag never
            // carries over from an earlier request.
            private boolean loaded;

            @Override
            public void callAll() {
                // A page that did not load is asked for again by the next pull-up.
                if (!loaded && mCurrentPage > 0) {
                    mCurrentPage--;
                }
                // Ends the pull animation whether the request succeeded or failed.
                lvCircle.onRefreshComplete();
            }

            @Override
            public void callSuccess(String result) {
                loaded = true;
                JSONObject object = JSON.parseObject(result);
                if(mCurrentPage == 0) {
                    lvCircle.setAdapter(articleAdapter);
                    // A new list object replaces the old one, so earlier pages are dropped. Later
                    // pages are appended to this list, and setList hands it to the adapter each
                    // time.
                    articleList = JsonUtility.fromList(object.getString("info"), "listItems", Article.class);
                }else{
                    articleList.addAll(JsonUtility.fromList(object.getString("info"), "listItems", Article.class));
                }
                articleAdapter.setList(articleList);
            }
        });
    }
    /**
     * Holds all post pages loaded since the last page-0 fetch.
     */
    private ArrayList<Article> articleList;
    private ArticleAdapter articleAdapter;

    /**
     * Same paging and page-0 replacement as getArticles, but no userId is sent; only token and
     * clientId identify the user.
     */
    private void getMyReview(){
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(context,"token"));
        map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
        map.put("pageSize",RaldenoConfig.PAGE_SIZE);
        map.put("page", mCurrentPage);
        httpTask.excutePosetRequest(ServerUrlEnum.CIRCLE_MY_REVIEW, map, true, new HttpCallBack() {
            private boolean loaded;

            @Override
            public void callAll() {
                // A page that did not load is asked for again by the next pull-up.
                if (!loaded && mCurrentPage > 0) {
                    mCurrentPage--;
                }
                lvCircle.onRefreshComplete();
            }

            @Override
            public void callSuccess(String result) {
                loaded = true;
                JSONObject object = JSON.parseObject(result);
                if(mCurrentPage == 0) {
                    lvCircle.setAdapter(commentAdapter);
                    commentList = JsonUtility.fromList(object.getString("info"), "listItems", Comment.class);
                }else{
                    commentList.addAll(JsonUtility.fromList(object.getString("info"), "listItems", Comment.class));
                }
                commentAdapter.setList(commentList);
            }
        });
    }

    /**
     * Holds all comment pages loaded since the last page-0 fetch.
     */
    private ArrayList<Comment> commentList;

    private MyCircleCommentAdapter commentAdapter;

    /**
     * Sends delFlag 1 for a comment and the comment id to CIRCLE_DEL; deleteArticel uses the same
     * endpoint with delFlag 2.
     */
    private void deleteComment(Comment comment){
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("delFlag", 1);
        map.put("id", comment.getId());
        httpTask.excutePosetRequest(ServerUrlEnum.CIRCLE_DEL, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
                // Stops any refresh animation still running when the delete finishes.
                lvCircle.onRefreshComplete();
            }

            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(context,"删除成功");
                // Nothing is removed locally; the comment list is fetched again from page 0.
                mCurrentPage = 0;
                getMyReview();
            }
        });
    }


    /**
     * Called only after the user confirms in the dialog built in initView; sends delFlag 2 with
     * the post id.
     */
    private void deleteArticel(Article article){
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("delFlag", 2);
        map.put("id", article.getId());
        httpTask.excutePosetRequest(ServerUrlEnum.CIRCLE_DEL, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
                lvCircle.onRefreshComplete();
            }

            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(context, "删除成功");
                // The post list is fetched again from page 0 rather than edited locally.
                mCurrentPage = 0;
                getArticles();
            }
        });
    }
}
