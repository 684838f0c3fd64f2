/*
 * The picked ids and titles for all four levels sit in parallel arrays indexed by level, and
 * children holds the areas of the level on show in list-row order. newInstance passes preset ids;
 * onCreate keeps the leading ones it can find and chooses the opening level. onCreateView wires
 * the labels, list and buttons and opens that level. A row tap stores the pick, clears deeper
 * levels and either opens the next level or confirms; confirm reports and dismisses.
 */
package com.tordelix.app.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.dao.AddressDAO;
import com.tordelix.app.net.model.Address.AddressChild;

import java.util.ArrayList;
import java.util.List;

/**
 * Area picker: province, city, district and street, one level at a time, from the local address
 * database. Tapping an area opens the next level; an area without children ends the pick. Tapping a
 * level label goes back to that level. Confirm reports the areas picked so far.
 */
public class SelectAreaWindow extends DialogFragment {

    /**
     * Index 0 to 3 are province, city, district and street in every per-level array.
     */
    private static final int LEVELS = 4;

    /**
     * An empty string marks a level with no pick; onCreate fills every slot, so no entry is null
     * afterwards.
     */
    private final String[] ids = new String[LEVELS];
    private final String[] titles = new String[LEVELS];
    private final TextView[] levelViews = new TextView[LEVELS];
    private int level;

    /**
     * Position i of the list is children.get(i), which showLevel keeps true by refilling both
     * together.
     */
    private List<AddressChild> children = new ArrayList<AddressChild>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private AddressDAO addressDao;
    private SelectAreaWindow$OnAreaSelectedListener onAreaSelectedListener;

    public static SelectAreaWindow newInstance(String provinceId, String cityId, String districtId, String streetId) {
        SelectAreaWindow window = new SelectAreaWindow();
        Bundle args = new Bundle();
        args.putStringArray("area_ids", new String[] { provinceId, cityId, districtId, streetId });
        window.setArguments(args);
        return window;
    }

    public void setOnAreaSelectedListener(SelectAreaWindow$OnAreaSelectedListener listener) {
        this.onAreaSelectedListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        addressDao = new AddressDAO(getActivity().getApplicationContext());

        // The preset ids are kept as long as each names a known area under the one before it.
        String[] preset = getArguments() != null ? getArguments().getStringArray("area_ids") : null;
        // The preset loop stops at the first empty or unfound id, and level ends on the deepest
        // one kept. With ids for a found province and city and nothing after, level is 1 and the
        // dialog opens on the city list with that city checked.
        level = 0;
        for (int i = 0; i < LEVELS; i++) {
            ids[i] = "";
            titles[i] = "";
        }
        if (preset != null) {
            for (int i = 0; i < LEVELS && i < preset.length; i++) {
                if (TextUtils.isEmpty(preset[i])) {
                    break;
                }
                AddressChild child = addressDao.findByCode(preset[i]);
                if (child == null) {
                    break;
                }
                ids[i] = child.getId();
                titles[i] = child.getName();
                level = i;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_area, container, false);
        levelViews[0] = (TextView) view.findViewById(R.id.tv_area_province);
        levelViews[1] = (TextView) view.findViewById(R.id.tv_area_city);
        levelViews[2] = (TextView) view.findViewById(R.id.tv_area_district);
        levelViews[3] = (TextView) view.findViewById(R.id.tv_area_street);
        for (int i = 0; i < LEVELS; i++) {
            final int target = i;
            levelViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A label opens only when the level above it has a pick, so the user can go
                    // back or revisit picked levels but not skip to one without a parent.
                    if (target == 0 || !TextUtils.isEmpty(ids[target - 1])) {
                        showLevel(target);
                    }
                }
            });
        }

        listView = (ListView) view.findViewById(R.id.lv_area);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onAreaClicked(children.get(position));
            }
        });

        view.findViewById(R.id.btn_area_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        view.findViewById(R.id.btn_area_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        showLevel(level);
        return view;
    }

    private void showLevel(int newLevel) {
        level = newLevel;
        // The top level is listed under parent code "0"; deeper ones under the pick one level up.
        String parentCode = level == 0 ? "0" : ids[level - 1];
        children = addressDao.findByParentCode(parentCode);

        adapter.clear();
        int checked = -1;
        for (int i = 0; i < children.size(); i++) {
            adapter.add(children.get(i).getName());
            // A level already picked shows its pick checked and scrolled into view when revisited.
            if (children.get(i).getId().equals(ids[level])) {
                checked = i;
            }
        }
        adapter.notifyDataSetChanged();
        // Without this the check from the previous level's list would stay on the same position.
        listView.clearChoices();
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
            listView.setSelection(checked);
        }
        updateLevelViews();
    }

    private void onAreaClicked(AddressChild child) {
        ids[level] = child.getId();
        titles[level] = child.getName();
        // A new pick clears the deeper levels picked under the old one.
        for (int i = level + 1; i < LEVELS; i++) {
            ids[i] = "";
            titles[i] = "";
        }
        // The next level opens only below street and only when the pick has areas under it;
        // otherwise the pick is final and reported at once.
        if (level + 1 < LEVELS && !addressDao.findByParentCode(child.getId()).isEmpty()) {
            showLevel(level + 1);
        } else {
            updateLevelViews();
            confirm();
        }
    }

    private void updateLevelViews() {
        for (int i = 0; i < LEVELS; i++) {
            TextView tv = levelViews[i];
            if (tv == null) {
                continue;
            }
            // A picked level shows its title, the open level without a pick shows the prompt,
            // empty levels above stay as blank space and those below are hidden. After picking a
            // province and city with the district list open, the street label is gone.
            if (!TextUtils.isEmpty(titles[i])) {
                tv.setText(titles[i]);
                tv.setVisibility(View.VISIBLE);
            } else if (i == level) {
                tv.setText(R.string.select_area_choose);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setText("");
                tv.setVisibility(i < level ? View.VISIBLE : View.GONE);
            }
            tv.setSelected(i == level);
        }
    }

    private void confirm() {
        if (onAreaSelectedListener != null) {
            // The last non-empty id is the deepest pick, because a pick clears every level under
            // it; ids {"a","b","",""} give "b".
            String currentId = "";
            for (int i = 0; i < LEVELS; i++) {
                if (!TextUtils.isEmpty(ids[i])) {
                    currentId = ids[i];
                }
            }
            onAreaSelectedListener.onAreaSelected(ids[0], ids[1], ids[2], ids[3],
                    titles[0], titles[1], titles[2], titles[3], currentId);
        }
        // The dialog closes whether or not a listener was set.
        dismiss();
    }
}
