/*
 * Lists stored server addresses and lets the developer pick, add, edit or delete one. The activity
 * and its adapter share one list: reloadAddresses refills it in place from ServerAddressDAO and
 * notifies the adapter, and it runs at start, after a delete and when the edit dialog reports a
 * change. Each row stores its position in view tags, and one click listener set on the adapter
 * branches on the view id. Picking an unselected address moves the enabled flag to it in storage
 * and returns RESULT_OK to the caller.
 */
package com.tordelix.app.views.developer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.dao.ServerAddressDAO;
import com.tordelix.app.dao.model.ServerAddress;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务地址管理
 */
public class ServerAddressActivity extends BaseFragmentActivity implements ServerAddressModifyFragment.OnAddressModifyListener {
    private RecyclerView addressList;
    /**
     * The same list instance the adapter reads; it is cleared and refilled rather than replaced,
     * so the adapter stays attached to it.
     */
    List<ServerAddress> addresses;
    ServerAddressAdapter adapter;

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_address_management);
        setTitle(R.string.server_list);
        setTitleBadge(R.drawable.ic_back, R.drawable.selector_titlebar_back_bg);
        setTitleIcon(R.drawable.ic_add, R.drawable.selector_titlebar_back_bg);
        addressList = (RecyclerView) findViewById(R.id.rvAddressList);
        addressList.setLayoutManager(new LinearLayoutManager(this));
        addresses = new ArrayList<>();
        adapter = new ServerAddressAdapter(this, addresses);
        addressList.setAdapter(adapter);
        // The listener is installed before the first load, so rows bound afterwards get it in
        // bindAddress.
        setupClickListener();
        reloadAddresses();
    }

    /**
     * Replaces the list contents with what getAll returns and rebinds all rows, e.g. after a
     * delete the list shrinks by one.
     */
    final void reloadAddresses() {
        ServerAddressDAO dao = new ServerAddressDAO(this);
        List<ServerAddress> loadedAddress = dao.getAll();
        addresses.clear();
        addresses.addAll(loadedAddress);
        adapter.notifyDataSetChanged();
    }

    /**
     * The address is deleted only when the positive button is pressed, and the list then reloads
     * from storage.
     */
    private void confirmDelete(final ServerAddress address) {
        new CustomDialog.Builder(this)
                .setTitle(R.string.server_delete_title)
                .setMessage(getString(R.string.server_delete))
                .setPositiveButton(R.string.txt_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ServerAddressDAO dao = new ServerAddressDAO(ServerAddressActivity.this);
                        dao.delete(address);
                        reloadAddresses();
                    }
                })
                .setNegativeButton(R.string.txt_cancel, null)
                .show();
    }

    /**
     * Returns RESULT_OK with the launching intent and closes through onBackPressed.
     */
    private void finishWithResult(String address) {
        setResult(RESULT_OK, getIntent());
        onBackPressed();
    }

    private void setupClickListener() {
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag set in bindAddress; a position outside the
                // current list, such as a stale tag after the list shrank, is ignored.
                int position = (Integer)v.getTag();
                if (position < 0 || position >= adapter.getItemCount()) {
                    return;
                }
                ServerAddressDAO dao = new ServerAddressDAO(ServerAddressActivity.this);
                ServerAddress address = addresses.get(position);
                switch (v.getId()) {
                    case R.id.ivAddressSelected: // 打开地址选择
                        // Only an unselected address switches: the currently selected one is
                        // disabled and saved first, then the tapped one is enabled and saved.
                        // Tapping the already selected address does nothing.
                        if (!address.getEnabled()) {
                            ServerAddress openedAddress = dao.getSelectedAddress();
                            openedAddress.setEnabled(false);
                            dao.update(openedAddress);
                            address.setEnabled(true);
                            dao.update(address);
                            finishWithResult(address.getName());
                        }
                        break;
                    case R.id.tvAddressDelete: // 删除地址
                        // The enabled address cannot be deleted; a toast is shown and nothing is
                        // removed.
                        if (address.getEnabled()) {
                            Toast.makeText(ServerAddressActivity.this,
                                    R.string.server_delete_hint,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            confirmDelete(address);
                        }
                        break;
                    case R.id.tvAddressEdit: // 编辑地址
                        // The edit dialog gets the address id; onAddressModified, which the dialog
                        // calls through the listener interface, reloads the list.
                        ServerAddressModifyFragment
                                .newInstance(address.getId())
                                .show(getSupportFragmentManager(), "dialog");
                        break;
                }
            }
        });
    }

    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        // Id -1L opens the same dialog for adding a new address.
        ServerAddressModifyFragment
                .newInstance(-1L).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onAddressModified(long addressId) {
        reloadAddresses();
    }

    /**
     * Renders ServerAddress rows from the list reference it is given; changes to that list appear
     * after a notify call.
     */
    static class ServerAddressAdapter extends RecyclerView.Adapter {
        private List<ServerAddress> addresses;
        private Context context;
        private View.OnClickListener clickListener;

        public ServerAddressAdapter(Context context, List<ServerAddress> addresses) {
            this.addresses = addresses;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return createAddressViewHolder(parent, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderObj, int position) {
            bindAddress((AddressViewHolder)holderObj, position);
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Each row shows the name, address:port and description:weight, e.g. address a with port
         * 8080 shows a:8080.
         */
        public void bindAddress(AddressViewHolder holder, final int position) {
            ServerAddress address = addresses.get(position);
            holder.nameText.setText(address.getName());
            String addressStr = address.getAddress() + ":" + address.getPort();
            holder.firstAddressText.setText(addressStr);
            String addressStr2 = address.getDescription() + ":" + address.getWeight();
            holder.secondAddressText.setText(addressStr2);
            // Tags and listeners for delete and edit are set only when a listener exists; the
            // selected icon's tag is set on every bind, so its position stays current when a row
            // view is reused.
            if (clickListener != null) {
                holder.deleteButton.setTag(position);
                holder.editButton.setTag(position);
                holder.deleteButton.setOnClickListener(clickListener);
                holder.editButton.setOnClickListener(clickListener);
                holder.selectedIcon.setOnClickListener(clickListener);
            }
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.selectedIcon.setTag(position);
            holder.selectedIcon.setImageResource(address.getEnabled() ? R.drawable.selected : R.drawable.select);
        }

        public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            View view = mInflater.inflate(R.layout.listview_item_service_address_management, parent, false);
            AddressViewHolder holder = new AddressViewHolder(view);
            return holder;
        }

        /**
         * Holds the row's views so that binding does not search the layout each time.
         */
        public static class AddressViewHolder extends RecyclerView.ViewHolder {
            public final TextView nameText;
            public final TextView firstAddressText;
            public final TextView secondAddressText;
            public final TextView deleteButton;
            public final TextView editButton;
            public final ImageView selectedIcon;

            public AddressViewHolder(View view) {
                super(view);
                this.nameText = (TextView)view.findViewById(R.id.tvAddressName);
                this.firstAddressText = (TextView)view.findViewById(R.id.tvAddress1);
                this.secondAddressText = (TextView)view.findViewById(R.id.tvAddress2);
                this.deleteButton = (TextView)view.findViewById(R.id.tvAddressDelete);
                this.editButton = (TextView)view.findViewById(R.id.tvAddressEdit);
                this.selectedIcon = (ImageView)view.findViewById(R.id.ivAddressSelected);
            }
        }
    }
}
