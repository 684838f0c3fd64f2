/*
 * Lists the user's delivery addresses in a ListView with an injected header that holds the add
 * button. The adapter shares the activity's address list, so showData refills that list in place.
 * Row clicks carry their position in the view tag and go to the presenter for delete (after
 * confirmation), set-default or edit. Edits open AddressModifyActivity for a result. An OK edit
 * result or removing the default address sets addressChanged, which makes back navigation return
 * RESULT_OK to the caller.
 */
package com.tordelix.app.views.address;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.DeliveryAddressAdapter;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.DeliveryAddress;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeliveryAddressActivity extends MvpLceActivity<DeliveryAddress[], DeliveryAddressPresenter.DeliveryAddressView, DeliveryAddressPresenter> implements DeliveryAddressPresenter.DeliveryAddressView {
    DeliveryAddressAdapter adapter;
    /**
     * The same list instance is handed to the adapter in onCreate, so it must be changed in place
     * and never reassigned.
     */
    private List<DeliveryAddress> addresses;
    /**
     * Set when an address was edited or the default was removed; onBackPressed reads it to decide
     * whether to return OK.
     */
    private boolean addressChanged = false;
    private ListView listView;

    /**
     * Package-private so the generated injector in the same package can call it from the header
     * button.
     */
    void onAddClicked() {
        ((DeliveryAddressPresenter) this.presenter).addAddress();
    }

    protected DeliveryAddressPresenter createDeliveryPresenter() {
        return new DeliveryAddressPresenter();
    }

    public void showData(DeliveryAddress[] deliveryAddresses) {
        // Clearing and refilling the shared list, instead of replacing it, is what lets
        // notifyDataSetChanged show the new rows.
        addresses.clear();
        addresses.addAll(Arrays.asList(deliveryAddresses));
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void removeAddressAt(int position) {
        if (position >= 0 && position < this.listView.getAdapter().getCount()) {
            // Removing the default address changes what the caller may be showing, so it is
            // counted as a change.
            if (this.adapter.getAddress(position).isDefault()) {
                this.addressChanged = true;
            }
            // Translate the adapter position into a visible child index
            int startIndex = (position - this.listView.getFirstVisiblePosition()) + this.listView.getHeaderViewsCount();
            // Example: first visible position 3, one header and position 5 give index 5 - 3 + 1 =
            // 3. If that index falls outside the current children, the row is off-screen and is
            // removed without animation.
            if (startIndex >= 0 && startIndex < this.listView.getChildCount()) {
                this.adapter.removeWithAnimation(this.listView.getChildAt(startIndex), position);
            } else {
                this.adapter.removeAddress(position);
            }
        }
    }

    @Override
    public void openAddressEditor(String addressId) {
        // Request code 101 is matched in onActivityResult to refresh the list after an edit.
        startActivityForResult(AddressModifyActivity.createIntent(this, addressId), 101);
    }

    @Override
    protected DeliveryAddressPresenter createPresenter() {
        return createDeliveryPresenter();
    }

    @Override
    public void finishWithResult() {
        // -1 is Activity.RESULT_OK.
        setResult(-1, getIntent());
        finish();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the editor marks the list as changed and reloads it from the
        // server.
        if (requestCode == 101 && resultCode == -1) {
            this.addressChanged = true;
            ((DeliveryAddressPresenter) this.presenter).refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before finish so the caller receives OK rather than the default
        // cancelled result.
        if (this.addressChanged) {
            setResult(-1, getIntent());
            finish();
        }
        super.onBackPressed();
    }

    public static Intent createIntent(Context context, boolean selectDefault) {
        Intent intent = new Intent(context, DeliveryAddressActivity.class);
        intent.putExtra("extra.select_default_mode", selectDefault);
        return intent;
    }

    /**
     * The position is captured for the dialog callback, and the presenter checks its range again
     * on confirm.
     */
    private void showDeleteDialog(final int position) {
        new CustomDialog.Builder(this).setTitle(R.string.dialog_title_remove_address).setMessage(getString(R.string.dialog_content_remove_address)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ((DeliveryAddressPresenter) DeliveryAddressActivity.this.presenter).deleteAddress(position);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    private void initAdapterListener() {
        this.adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each clickable row view's tag must hold its row position as an Integer, or this
                // cast fails.
                int position = (Integer) v.getTag();
                switch (v.getId()) {
                    case R.id.delete_button:
                        // Only delete checks the range here. Set-default and edit rely on the
                        // presenter's own bounds checks.
                        if (position >= 0 && position < DeliveryAddressActivity.this.adapter.getCount()) {
                            DeliveryAddressActivity.this.showDeleteDialog(position);
                            return;
                        }
                        return;
                    case R.id.default_icon:
                        ((DeliveryAddressPresenter) DeliveryAddressActivity.this.presenter).setDefaultAddress(position);
                        return;
                    case R.id.edit_button:
                        ((DeliveryAddressPresenter) DeliveryAddressActivity.this.presenter).editAddress(position);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);
        boolean selectDefaultMode = false;
        Intent intent = getIntent();
        // Without the extra, the screen stays in normal mode (false).
        if (intent.hasExtra("extra.select_default_mode")) {
            selectDefaultMode = intent.getBooleanExtra("extra.select_default_mode", false);
        }
        // The list must exist before the adapter is built around it.
        this.addresses = new ArrayList<>();
        this.adapter = new DeliveryAddressAdapter(this, this.addresses, selectDefaultMode);
        setTitle(R.string.title_delivery_address_list);
        setTitleBadge(R.drawable.action_bar_back_selector, R.drawable.title_edit_selector);
        this.listView = (ListView) findViewById(R.id.delivery_address_list);
        // Inflating with the list as parent but not attached gives the header the list's layout
        // params. ButterKnife.inject then binds the add button inside it.
        View headerView = getLayoutInflater().inflate(R.layout.header_delivery_address, this.listView, false);
        ButterKnife.inject(this, headerView);
        // The header is added before setAdapter, which older Android versions require.
        this.listView.addHeaderView(headerView);
        this.listView.setAdapter(this.adapter);
        initAdapterListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session and "address" page timing are paired between onPause and onResume.
        MobclickAgent.onPause(this);
        StatisticsAgent.endPage("address");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatisticsAgent.startPage("address");
    }
}
