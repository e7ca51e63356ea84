/*
 * Wires the saved-address screen: it fills the list with an adapter built from the parent's
 * address config and handles all clicks itself. The create button, a row and a row's edit icon
 * each map to a different parent callback.
 */
package com.garvinix.cn.address.exist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvinix.cn.R;
import com.garvinix.cn.address.AddressItem;
import com.garvinix.cn.address.AddressParentInterface;

public class AddressExistController implements View.OnClickListener {
    private Context mContext;
    private View rootView;
    private AddressParentInterface mParent;
    private ListView mMailExistAddressList;
    private ImageView mMailExistCreateLayout;
    private AddressExistAdapter mExistAdapter;

    public AddressExistController(Context context, View view, AddressParentInterface parent) {
        mParent = parent;
        mContext = context;
        rootView = view;
        mMailExistAddressList = rootView.findViewById(R.id.mMainExistAddressList);
        mMailExistCreateLayout = rootView.findViewById(R.id.mMailExistCreateLayout);
        // The current id is read once here, so the select mark reflects the id as it was when this
        // controller was built.
        mExistAdapter = new AddressExistAdapter(mContext, mParent.getAddressConfig().getAddressItems(), this, mParent.getAddressConfig().getExistCurrentId());
        mMailExistAddressList.setAdapter(mExistAdapter);
        mMailExistCreateLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mMailExistCreateLayout) {
            mParent.onCreateAddressClick();

        } else if (id == R.id.mAddressExistItemLayout) {
            // The tag is the Integer id set by the adapter; the cast unboxes it, and an id not
            // found in the config is ignored.
            int addressId = (int) view.getTag(R.string.mail_exist_item_id);
            AddressItem selectedItem = mParent.getAddressConfig().getById(addressId);
            if (selectedItem != null) {
                // Choosing an existing row is reported through onAddressCreated, handing back the
                // stored item.
                mParent.onAddressCreated(selectedItem);
            }

        } else if (id == R.id.mAddressExistEdit) {
            int addressId = (int) view.getTag(R.string.mail_exist_item_id);
            AddressItem selectedItem = mParent.getAddressConfig().getById(addressId);
            if (selectedItem != null) {
               mParent.requestEditAddress(selectedItem);
            }
        }

    }
}
