/*
 * Lists the server addresses stored through AddressDao in a RecyclerView, lets the developer add
 * new ones through ServerAddressDialog, and confirms deletions. The adapter is given the addresses
 * list once, so reloadAddresses refills that same list and refreshes the adapter. onAddressChanged
 * calls reloadAddresses whenever an address changes. Returning with RESULT_OK makes
 * DeveloperSettingsActivity refresh its server summary.
 */
package com.tordelix.app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tordelix.app.BaseActionBarActivity;
import com.tordelix.app.R;
import com.tordelix.app.db.AddressDao;
import com.tordelix.app.db.model.Address;

import java.util.ArrayList;
import java.util.List;

public class ServerAddressActivity extends BaseActionBarActivity implements BaseFragment {

    private RecyclerView recyclerView;
    ServerAddressAdapter adapter;
    List addresses;

    /**
     * Deletion happens only through DeleteConfirmListener on the positive button; cancel just
     * closes the dialog.
     */
    private void confirmDelete(final Address address) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.delivery_address_delete_title)
                .setMessage(getString(R.string.delivery_address_delete_message))
                .setPositiveButton(R.string.sure, new DeleteConfirmListener(this, address))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void returnSelected(String selectedId) {
        Intent intent = getIntent();
        // Returns RESULT_OK with the launching intent, which DeveloperSettingsActivity takes as
        // its cue to read the current address again.
        setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    protected void onLeftButtonClick() {
        onBackPressed();
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        ServerAddressDialog.newInstance(-1L).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_server_address);
        setTitle(R.string.developer_server_title);
        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);
        setRightButton(R.drawable.ic_new, R.drawable.bg_actionbar_item);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addresses = new ArrayList();
        adapter = new ServerAddressAdapter(this, addresses);
        recyclerView.setAdapter(adapter);

        bindListeners();
        reloadAddresses();
    }


    final void reloadAddresses() {
        // Refills the existing list instead of replacing it, because the adapter was built around
        // this instance in onCreate.
        List addresses = new AddressDao(this).getAll();
        this.addresses.clear();
        this.addresses.addAll(addresses);
        adapter.refresh();
    }

    private void bindListeners() {
        adapter.setOnItemListener(new AddressItemListener(this));
    }

    /**
     * Reloads the whole list from the database, whatever id changed.
     */
    @Override
    public void onAddressChanged(long id) {
        reloadAddresses();
    }
}
