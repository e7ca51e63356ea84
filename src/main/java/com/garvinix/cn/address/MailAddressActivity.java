/*
 * Hosts the mail address screen. It reads the passed-in addresses into an AddressConfig, builds a
 * create form and an existing-list controller over two layouts, and shows one of them. On create
 * it registers the shared AddressMessageDispatcher with EventBus, points it at the create
 * controller and fires the region request, whose parsed results return through that dispatcher. A
 * created address goes back to the caller as a result, and the screen closes.
 */
package com.garvinix.cn.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.address.create.AddressCreateController;
import com.garvinix.cn.address.exist.AddressExistController;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.Utils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MailAddressActivity extends BaseActivity implements View.OnClickListener, AddressParentInterface {

    /**
     * Intent extra keys read by AddressConfig, then event type strings shared by AreaCallback and
     * AddressMessageDispatcher.
     */
    public static final String AddressCurrentId = "address_current_id";
    public static final String AddressItems = "address_items";
    public static final String AddressExistFlag = "address_exist_flag";
    public static final String Event_action_address_error = "event_action_address_error";
    public static final String Event_action_address_countries = "event_action_address_countries";
    public static final String Event_action_address_country_cities = "event_action_address_country_cities";
    public static final String Event_action_address_country_city_areas = "event_action_address_country_city_areas";
    public static final String Event_action_address_finish = "event_action_address_finish";
    public static final String Event_action_address_create_succ = "event_action_address_create_succ";

    private AddressConfig addressConfig;

    private ImageView mHeaderLeft;
    private TextView mHeaderMid;
    private View mMailCreateLayout;
    private View mMailExistLayout;
    private AddressCreateController mAddressCreateController;
    private AddressExistController mAddressExistController;
    private Utils utils = Utils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mail_address);

        mHeaderLeft = findViewById(R.id.mHeaderLeft);

        addressConfig = new AddressConfig(getIntent());

        // The region picker view is inflated with no parent and handed to the create controller.
        View bottomCustomDialog = getLayoutInflater().inflate(R.layout.mail_address_area, null, false);

        mMailCreateLayout = findViewById(R.id.mMailCreateLayout);
        mAddressCreateController = new AddressCreateController(this, mMailCreateLayout, bottomCustomDialog, this);

        mMailExistLayout = findViewById(R.id.mMailExistLayout);
        mAddressExistController = new AddressExistController(this, mMailExistLayout, this);

        mHeaderMid = findViewById(R.id.mHeaderMid);

        mHeaderLeft.setOnClickListener(this);

        // Registration and the listener must be in place before requestArea, or the region events
        // its callback posts would find no subscriber or listener.
        EventBus.getDefault().register(AddressMessageDispatcher.getInstance());
        AddressMessageDispatcher.getInstance().setAddressListener(mAddressCreateController);

        requestArea();

        updateView();
    }

    public void requestArea() {
        String childPath = "places";

        // The URL is the common API prefix, then "places", then the common query parameters; the
        // empty params map adds whatever getQueryStr returns for no entries.
        String apiRequestUrl = utils.getApiCommonPart() + childPath + utils.getApiCommonParams(com.garvinix.cn.address.MailAddressActivity.this);

        HashMap<String, String> params = new HashMap<>();

        apiRequestUrl = apiRequestUrl + utils.getQueryStr(params);

        NetController.getInstance().AsynGet(apiRequestUrl, new AreaCallback(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mHeaderLeft) {
            onBackClick();
        }
    }

    private void updateView() {

        // Exist flag false shows the create form for a new address (null item); true shows the
        // existing-address list and hides the form.
        if (!addressConfig.isAddExistFlag() && !addressConfig.isAddExistFlag()) {
            mMailExistLayout.setVisibility(View.GONE);
            this.mAddressCreateController.show(null);
            mHeaderMid.setText(R.string.mail_area_create);
        } else {
            mMailExistLayout.setVisibility(View.VISIBLE);
            mAddressCreateController.hide();
            mMailCreateLayout.setVisibility(View.GONE);

            mHeaderMid.setText(R.string.mail_area_exist);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters and clears the listener so the singleton keeps no reference to this
        // activity's controller after it is gone.
        EventBus.getDefault().unregister(AddressMessageDispatcher.getInstance());
        AddressMessageDispatcher.getInstance().setAddressListener(null);
    }

    @Override
    public void onAddressCreated(AddressItem addressItem) {
        Intent intent = new Intent();
        // The item is put as a Parcelable extra under "address", with result code 67, for the
        // caller to read.
        intent.putExtra("address", addressItem);
        setResult(67, intent);
        this.finish();
    }

    public void onBackClick() {

        finish();

    }

    @Override
    public AddressConfig getAddressConfig() {
        return addressConfig;
    }

    @Override
    public void onCreateAddressClick() {
        // Clearing the flag makes updateView switch to an empty create form even when saved
        // addresses exist.
        this.addressConfig.setAddressExistFlag(false);

        updateView();

    }

    @Override
    public void requestEditAddress(AddressItem currentSelectedItem) {
        // Reuses the create form pre-filled with the chosen item and keeps the existing-address
        // title.
        mMailExistLayout.setVisibility(View.GONE);
        mAddressCreateController.show(currentSelectedItem);
        mHeaderMid.setText(R.string.mail_area_exist);
    }
}
