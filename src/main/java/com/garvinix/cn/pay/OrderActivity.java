/*
 * Screen that places a paid order for an item passed in the Intent (act_id, price, title) and
 * takes it through payment and confirmation. onCreate builds the OrderItem, wires both pay
 * buttons, registers PayMessageDispatcher on EventBus with this activity as its handler, and
 * requests saved addresses. A pay click posts an orderPay request; onOrderCreateSucc stores the
 * response and starts wxPay; onPaySuccess queries the pay endpoint; if onOrderQuerySucc reports a
 * completed trade, the success view replaces the order layout.
 */
package com.garvinix.cn.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinix.cn.R;
import com.garvinix.cn.address.AddressItem;
import com.garvinix.cn.address.MailAddressActivity;
import com.garvinix.cn.login.webchat.WebChat;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.pay.success.PaySuccessController;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OrderActivity extends BaseActivity implements OnPayListener, View.OnClickListener, OrderParentInterface, PayNetworkInterface{
    /**
     * Pay, fail and query steps read its OrderRespInfo, so onOrderCreateSucc must have set it
     * first.
     */
    private OrderItem orderItem;
    private TextView mPayTagPrice;
    private TextView mPayCourseTitle;
    private TextView mPayCourseBookName;
    private TextView mPayCoursePrice;
    private TextView mPayCourseDate;
    private TextView mPayCourseTime;
    private ImageView mPayCourseBookPic;
    private TextView mOrderCourseSignDisacount;
    private TextView mPayGroupPriceNote;
    private View mPayAddressAddLayout;
    private Utils utils;
    private WxPay wxPay;
    private PayMessageDispatcher payMessageDispatcher;
    private View mPayGroupLayout;
    private View mPayAlone;
    private OrderPageController mOrderPageController;
    private PaySuccessController mPaySuccessController;
    private View mPayOrderLayout;
    private View mHeaderLeft;
    /**
     * True while the order form is shown; set false only after a successful order query and never
     * reset.
     */
    private boolean showOrderLayoutFlag = true;
    public static final int PageOrder = 0;
    public static final int PageOrderSucc = 1;
    /**
     * Server codes for order creation; only the first three have their own case in
     * onOrderCreateFailCode, and the others fall to the generic message.
     */
    private final int ErrCodeClassFull = 40400;
    private final int ErrCodeOnlyBuy = 40401;
    private final int ErrCodeCourseFull = 40402;
    private final int ErrCodeHaveBuyCourse = 40403;
    private final int ErrCodeNotSelectAddress = 60401;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        utils = Utils.getInstance();
        // Missing extras default to act id 0, price 0 and a null title; price is in fen, as
        // OrderItem expects.
        orderItem = new OrderItem(getIntent().getLongExtra("act_id", 0L), getIntent().getIntExtra("price", 0), getIntent().getStringExtra("title"));
        mPayAddressAddLayout = findViewById(R.id.mPayAddressAddLayout);
        mPayGroupPriceNote = findViewById(R.id.mPayGroupPriceNote);
        mPayTagPrice = findViewById(R.id.mPayTagPrice);
        mPayCourseTitle = findViewById(R.id.mPayCourseTitle);
        mPayCourseBookName = findViewById(R.id.mPayCourseBookName);
        mPayCourseDate = findViewById(R.id.mPayCourseDate);
        mPayCourseTime = findViewById(R.id.mPayCourseTime);
        mPayCoursePrice = findViewById(R.id.mPayCoursePrice);
        mOrderCourseSignDisacount = findViewById(R.id.mOrderCourseSignDisacount);
        mPayGroupLayout = findViewById(R.id.mPayGroupLayout);
        mPayAlone = findViewById(R.id.mPayAlone);
        mPayAlone.setOnClickListener(this);
        mPayGroupLayout.setOnClickListener(this);
        mPayOrderLayout = findViewById(R.id.mPayOrderLayout);
        mOrderPageController = new OrderPageController(this, mPayOrderLayout, this);
        View succLayout = findViewById(R.id.mPaySuccLayout);
        mPaySuccessController = new PaySuccessController(this, succLayout, this, orderItem);
        mPayCourseBookPic = findViewById(R.id.mPayCourseBookPic);
        wxPay = WxPay.getInstance(this);
        payMessageDispatcher = PayMessageDispatcher.getInstance();
        // Registered here and unregistered in onDestroy; setPayInterface gives the dispatcher this
        // activity as its handler.
        EventBus.getDefault().register(payMessageDispatcher);
        payMessageDispatcher.setPayInterface(this);
        // Its result returns through onAddressesReceived, which refreshes the view.
        mOrderPageController.requestMineAddress();
        updateView();

    }
    /**
     * Picks the layout from showOrderLayoutFlag; in order mode all three price labels show yuan,
     * e.g. a price of 1990 fen displays 19.9.
     */
    private void updateView(){
        if(showOrderLayoutFlag) {
            mPaySuccessController.hide();
            mPayOrderLayout.setVisibility(View.VISIBLE);
            mOrderCourseSignDisacount.setText(Float.toString(orderItem.getDiscountPrice()));
            mPayTagPrice.setText(Float.toString(orderItem.getOrderPrice()));
            mPayGroupPriceNote.setText(Float.toString(orderItem.getDiscountPrice()));
        }else{
            mPayOrderLayout.setVisibility(View.GONE);
            mPaySuccessController.show();
        }

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        WebChat.getInstance().unRegistWx(this);
        EventBus.getDefault().unregister(PayMessageDispatcher.getInstance());
    }
    @Override
    public void onStartPay() {
        LogUtils.i("onStartPay");
    }

    @Override
    public void onPaySuccess() {
        LogUtils.i("onPaySuccess");
        // Confirms the client-reported success with the server through validateOrder before the
        // success page is shown.
        StaticsController.getInstance().orderPayResult(this, 0, "succ", orderItem.getOrderRespInfo().getOrderId());
        orderItem.updateOrderStatus(OrderItem.OrderStatusAboutValidate);
        validateOrder();
    }

    @Override
    public void onPayFail(int code, String errorStr) {
        LogUtils.i("onPay fail code = "+code+" msg = "+errorStr);
        // Only logs and records statistics; the screen is left unchanged.
        StaticsController.getInstance().orderPayResult(this, code, errorStr, orderItem.getOrderRespInfo().getOrderId());
    }

    @Override
    public void onClick(View v) {
        // Both pay buttons run the same check and the same request.
        switch (v.getId()){
            case R.id.mPayAlone:
                if(!mOrderPageController.checkPage()){
                    return;
                }
                requestOrder();
            break;

            case R.id.mPayGroupLayout:
                if(!mOrderPageController.checkPage()){
                    return;
                }

                requestOrder();
            break;
        }
    }

    @Override
    public void requestAddressPage(boolean exist, ArrayList<AddressItem> items, int currentAddressId) {
        Intent intent = new Intent();
        intent.setClass(this, MailAddressActivity.class);
        intent.putExtra("address_exist_flag", exist);
        if(exist) {
            intent.putParcelableArrayListExtra("address_items", items);
            intent.putExtra("address_current_id", currentAddressId);
        }
        // Request code 66 pairs with the 67 result handled in onActivityResult.
        startActivityForResult(intent, 66);
    }

    @Override
    public void onBringBookStateChange(boolean enable) {
       updateView();
    }

    @Override
    public void onBringBookAddressChange(int addressId, String address) {
        LogUtils.i("onBringBookAddress addressId = "+addressId+ " address = "+address);
    }

    @Override
    public void onBackClick(int from) {
        if(from == PageOrderSucc){
            setPayResult();
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 67 result from the address page carries an "address" extra; the item is added and
        // the order page redrawn.
        if(requestCode == 66 && resultCode == 67){
            AddressItem item = data.getParcelableExtra("address");
            mOrderPageController.addAddressItem(item);
            mOrderPageController.updateView();
        }
    }


    public void requestOrder(){
        // URL is the common API prefix + "activity" + the common query params + action=orderPay;
        // the JSON body merges the common POST params with the order fields from toParams.
        String url = utils.getApiCommonPart()+"activity"+utils.getApiCommonParams(this);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "orderPay");
        url += utils.getQueryStr(params);
        Map<String, Object> postParams = utils.getApiCommonParamsPost(this);
        orderItem.toParams(postParams);
        NetController.getInstance().AsynPost(url, postParams, new RequestOrderCallback(this));
    }

    public void validateOrder(){
        // Queries the pay endpoint with action=query and the order id from the create response;
        // the reply goes to OrderQueryCallback.
        String url = utils.getApiCommonPart()+"pay"+utils.getApiCommonParams(this);
        Map<String, String> params = new HashMap<>();
        params.put("action", "query");
        params.put("order_id", Long.toString(orderItem.getOrderRespInfo().getOrderId()));
        String queryStr = utils.getQueryStr(params);
        url += queryStr;
        NetController.getInstance().AsynGet(url, new OrderQueryCallback(this));
    }

    @Override
    public void onAddressesReceived(ArrayList<AddressItem> items) {
        LogUtils.i("OrderActivityOnAddressesReceived = "+items);
        mOrderPageController.onAddressesReceived(items);
        updateView();
    }

    @Override
    public void onOrderCreateSucc(OrderRespInfo info) {
        LogUtils.i("OrderActivity respInfo = "+info);
        // setOrderRespInfo also moves the status to AboutPay before payment starts.
        orderItem.setOrderRespInfo(info);
        wxPay.pay(info.getPrepayId(), this);
    }

    @Override
    public void onOrderCreateFail(int err) {
        Toast.makeText(this, R.string.order_pay_order_create_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOrderCreateFailCode(int errCode) {
        // 40400 and 40401 hide only the group option, leaving buy-alone; 40402 hides both buttons;
        // any other code gets the generic failure toast.
        switch (errCode){
            case ErrCodeClassFull:
            case ErrCodeOnlyBuy:
                mPayGroupLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(this, R.string.order_pay_order_create_buy_alone, Toast.LENGTH_SHORT).show();
                break;

            case ErrCodeCourseFull:
                mPayGroupLayout.setVisibility(View.INVISIBLE);
                mPayAlone.setVisibility(View.INVISIBLE);
                Toast.makeText(this, R.string.order_pay_order_create_course_full, Toast.LENGTH_SHORT).show();
                break;

            default:
                Toast.makeText(this, R.string.order_pay_order_create_fail, Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public void onOrderQuerySucc(OrderQueryRespInfo info) {
        orderItem.setOrderQueryRespInfo(info);
        LogUtils.i("succ = "+info.isTradeSuccess()+" respInfo = "+info);
        // A reply without a successful trade leaves the order page shown.
        if(info.isTradeSuccess()){
            orderItem.updateOrderStatus(OrderItem.OrderStatusPaySuccess);
            showOrderLayoutFlag = false;
            updateView();
        }
    }

    @Override
    public void onBackPressed(){
        setPayResult();
        finish();
    }
    /**
     * 68 is the only result this screen sets: on back press and on back from the success page, but
     * not on back from the order page.
     */
    private void setPayResult(){
        LogUtils.i("OrderActivity setPayResult");
        setResult(68);
    }
    @Override
    public void onOrderQueryFail(int errCode) {

    }
}
