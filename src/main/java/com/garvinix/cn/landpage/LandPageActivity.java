/*
 * Shows a detail page whose body is a WebView loading an H5 address built from the intent's
 * SkipData id and type. Below it is a bottom bar whose visibility follows SkipData flags and the
 * received config. onCreate registers the shared LandMessageDispatcher on the EventBus and hands
 * it this activity as its LandInterface; onDestroy unregisters it. updateView runs at creation,
 * again when init finishes, and after a purchase result.
 */
package com.garvinix.cn.landpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.garvinix.cn.R;
import com.garvinix.cn.landpage.content.ContentAdapter;
import com.garvinix.cn.landpage.content.ContentItem;
import com.garvinix.cn.landpage.data.LandConfig;
import com.garvinix.cn.landpage.data.SkipData;
import com.garvinix.cn.landpage.message.LandMessageDispatcher;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/*
* 详情页面的activity：内容部分使用webView加载，底部为提示布局。
*/
public class LandPageActivity extends BaseActivity implements View.OnClickListener, LandInterface {
    private WebView mLandContent;
    private View mBottomLayout;
    private TextView mLandTalk;
    private Utils utils;
    private ImageView mHeaderBack;
    private TextView mHeaderTitle;

    private TextView mPayTagPrice;
    private View mPayPriceLayout;
    private ArrayList<ContentItem> itemListData;
    private ContentAdapter contentAdapter;
    private LandConfig landConfig;
    private SkipData skipData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landpage);
        mLandContent  = findViewById(R.id.mLandContent );
        mBottomLayout = findViewById(R.id.mBottomLayout);
        mLandTalk = findViewById(R.id.mLandTalk);
        mHeaderBack = findViewById(R.id.mHeaderLeft);
        mHeaderTitle = findViewById(R.id.mHeaderMid);
        mPayTagPrice = findViewById(R.id.mPayTagPrice);
        mPayPriceLayout = findViewById(R.id.mPayPriceLayout);

        mHeaderBack.setOnClickListener(this);
        mLandTalk.setOnClickListener(this);

        utils = Utils.getInstance();
        // Title, id, type and the bottom bar flags all come from this intent data.
        skipData = SkipData.Init(getIntent());
        mHeaderTitle.setText(skipData.getTitle());
        LogUtils.i("LandPageActivity skipData = " + skipData);
        // Must stay paired with the unregister in onDestroy, since EventBus rejects registering
        // the same subscriber twice.
        EventBus.getDefault().register(LandMessageDispatcher.getInstance());
        LandMessageDispatcher.getInstance().setLandInterface(this);

        // Creates itemListData before any contents event can arrive; onReceiveContents would fail
        // on a null list otherwise.
        init();

        // Enabled before loadUrl so the page's scripts run from the first load.
        mLandContent.getSettings().setJavaScriptEnabled(true);
        mLandContent.loadUrl(getUrl());
        // Here landConfig is still null, so only the bottom bar and price layout are set;
        // mLandTalk keeps its layout visibility.
        updateView();
    }

    private void init() {
        itemListData = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    /**
     * For id 12 and type "idiom" this yields detail?id=12&action=idiom; any other type, including
     * null which String.valueOf makes "null", leaves action empty.
     */
    private String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://h5.landing-site.example/detail?id=" + skipData.getId());
        sb.append("&action=");
        switch (String.valueOf(skipData.getType())) {
            case "course":
                sb.append("course");
                break;
            case "idiom":
                sb.append("idiom");
                break;
            case "help":
                sb.append("help");
                break;
            case "proverb":
                sb.append("proverb");
                break;
            default:
                break;
        }
        LogUtils.i("url = " + sb.toString());
        return sb.toString();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(LandMessageDispatcher.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mLandTalk) {

        } else if (v.getId() == R.id.mHeaderLeft) {
            finish();
        }
    }

    @Override
    public void onReceiveContents(final ArrayList<ContentItem> itemList) {
        // An empty list keeps whatever was shown before.
        if (itemList.size() == 0)
            return;
        itemListData.clear();
        itemListData.addAll(itemList);
        LogUtils.i("items: " + itemList);
        // The adapter is notified only once one exists.
        if (contentAdapter != null)
            contentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReceiveConfig(final LandConfig landConfig) {
        // Only stored; the view refreshes when onInitFinish arrives.
        this.landConfig = landConfig;
    }

    @Override
    public void onInitFinish() {
        updateView();
    }

    private void updateView() {
        // Hidden bar means nothing else changes; shown bar always hides the price layout.
        if (skipData.isBottomLayoutCanShow()) {
            mBottomLayout.setVisibility(View.VISIBLE);
            mPayPriceLayout.setVisibility(View.GONE);
            // The talk button is decided only once config has arrived: hidden when the course is
            // paid, shown otherwise.
            if (landConfig != null) {
                if (skipData.isCoursePayed()) {
                    mLandTalk.setVisibility(View.GONE);
                } else {
                    mLandTalk.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 课程购买成功后返回
        if (requestCode == 69 && resultCode == 68) {
            // Marking paid and refreshing hides the talk button, provided config was already
            // received.
            skipData.setCoursePayed();
            updateView();
        }
    }
}
