/*
 * Edits one stored server address in a dialog with five fields. The id passed to newInstance
 * decides between add (-1) and edit. The fields are filled from the DAO only on first creation.
 * save parses both ports first and writes nothing if either is invalid. It then copies the fields
 * into the address and inserts or updates it. A name error from the DAO keeps the dialog open with
 * the error on the name field. A successful save calls the activity's listener and dismisses the
 * dialog.
 */
package com.tordelix.app.views.developer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tordelix.app.R;
import com.tordelix.app.dao.ServerAddressDAO;
import com.tordelix.app.dao.exception.DuplicateServerAddressNameException;
import com.tordelix.app.dao.exception.InvalidServerAddressNameException;
import com.tordelix.app.dao.model.ServerAddress;

/**
 * 添加/编辑服务地址: a dialog with the name, the API host and port and the web host and port of one
 * server address. id -1 adds a new (not selected) address; another id edits that address. The
 * name the DAO refuses (empty, or another address's) is shown on the name field and nothing is
 * saved; a saved address is reported to the activity's OnAddressModifyListener.
 */
public class ServerAddressModifyFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Told when an address was added or changed.
     */
    public interface OnAddressModifyListener {
        void onAddressModified(long addressId);
    }

    /**
     * -1 marks a new address; any other value is the id of the row being edited.
     */
    private long addressId;
    private EditText nameInput;
    private EditText apiHostInput;
    private EditText apiPortInput;
    private EditText webHostInput;
    private EditText webPortInput;
    private OnAddressModifyListener listener;

    /**
     * The id is kept in the fragment arguments, so it survives the fragment being recreated.
     */
    public static ServerAddressModifyFragment newInstance(long id) {
        ServerAddressModifyFragment fragment = new ServerAddressModifyFragment();
        Bundle args = new Bundle();
        args.putLong("address_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement OnAddressModifyListener; any other activity makes
        // this cast throw.
        listener = (OnAddressModifyListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so save never calls back into an activity the fragment has left.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments fall back to -1, which is add mode.
        addressId = getArguments().getLong("address_id", -1L);
        getDialog().setTitle(getString(addressId == -1L ? R.string.server_add_title : R.string.server_edit_title));

        View view = inflater.inflate(R.layout.fragment_server_address_modify, container, false);
        nameInput = (EditText) view.findViewById(R.id.etServerName);
        apiHostInput = (EditText) view.findViewById(R.id.etServerApiHost);
        apiPortInput = (EditText) view.findViewById(R.id.etServerApiPort);
        webHostInput = (EditText) view.findViewById(R.id.etServerWebHost);
        webPortInput = (EditText) view.findViewById(R.id.etServerWebPort);
        view.findViewById(R.id.btnServerSave).setOnClickListener(this);
        view.findViewById(R.id.btnServerCancel).setOnClickListener(this);

        // Fills the fields only on first creation; after a rotation they keep what was typed.
        if (savedInstanceState == null && addressId != -1L) {
            // If no row has this id, the fields stay empty.
            ServerAddress address = new ServerAddressDAO(getActivity()).findById(addressId);
            if (address != null) {
                nameInput.setText(address.getName());
                // The stored address fields are reused: address holds the API host, description
                // the web host, and weight the web port.
                apiHostInput.setText(address.getAddress());
                apiPortInput.setText(String.valueOf(address.getPort()));
                webHostInput.setText(address.getDescription());
                webPortInput.setText(String.valueOf(address.getWeight()));
            }
        }
        return view;
    }

    /**
     * An empty port field means the http port 80.
     */
    private static int readPort(EditText input) {
        String text = input.getText().toString().trim();
        // Examples: "" gives 80 and " 8080 " gives 8080. Text that is not a number, such as "abc",
        // throws NumberFormatException, which save catches.
        return TextUtils.isEmpty(text) ? 80 : Integer.parseInt(text);
    }

    private static void showPortError(EditText input) {
        input.setError(input.getContext().getString(R.string.server_port_invalid));
        input.requestFocus();
    }

    private void save() {
        ServerAddressDAO dao = new ServerAddressDAO(getActivity());
        // In edit mode the row is read again from the DAO, and only the five fields set below are
        // changed on it.
        ServerAddress address = addressId == -1L ? new ServerAddress() : dao.findById(addressId);
        int apiPort;
        int webPort;
        // Both ports are checked before anything is written to the address. A bad port therefore
        // saves nothing, and the API port field is the one flagged when both are bad.
        try {
            apiPort = readPort(apiPortInput);
        } catch (NumberFormatException e) {
            showPortError(apiPortInput);
            return;
        }
        try {
            webPort = readPort(webPortInput);
        } catch (NumberFormatException e) {
            showPortError(webPortInput);
            return;
        }
        address.setName(nameInput.getText().toString().trim());
        address.setAddress(apiHostInput.getText().toString().trim());
        address.setPort(apiPort);
        address.setDescription(webHostInput.getText().toString().trim());
        address.setWeight(webPort);
        // The DAO checks the name: an empty name or one already used by another address throws,
        // and the matching message goes on the name field.
        try {
            if (addressId == -1L) {
                dao.insert(address);
            } else {
                dao.update(address);
            }
        } catch (InvalidServerAddressNameException e) {
            nameInput.setError(getString(R.string.server_name_invalid));
            nameInput.requestFocus();
            return;
        } catch (DuplicateServerAddressNameException e) {
            nameInput.setError(getString(R.string.server_name_duplicate));
            nameInput.requestFocus();
            return;
        }
        // The listener is null once the fragment is detached, and then the save is not reported.
        if (listener != null) {
            listener.onAddressModified(address.getId());
        }
        // The dialog is dismissed only after a successful save; every error path returns earlier
        // and leaves it open.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnServerSave:
                save();
                break;
            case R.id.btnServerCancel:
                dismiss();
                break;
        }
    }
}
