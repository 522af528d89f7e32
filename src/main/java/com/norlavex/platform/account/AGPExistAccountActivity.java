/*
 * Receives a serialised list of stored accounts and shows each with a masked name and a channel
 * icon. It ends with one of three results: SELECT_EXIST_ACCOUNT_SUCCESS carrying the tapped row's
 * position, SELECT_EXIST_ACCOUNT_ADD, or SELECT_EXIST_ACCOUNT_CANCEL from close or back. The
 * position indexes the list as received, since rows are shown in that order and never filtered or
 * sorted.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavex.agp.R;
import com.norlavex.platform.banner.PlayerInfo;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.support.base.Action;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;

import java.util.ArrayList;

/**
 * Lists the stored EGLS accounts (extra "eglsPlayerList"). Returns SELECT_EXIST_ACCOUNT_SUCCESS
 * with the chosen "position", SELECT_EXIST_ACCOUNT_ADD for another account, or
 * SELECT_EXIST_ACCOUNT_CANCEL when closed.
 */
public class AGPExistAccountActivity extends AGPBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageButton ibExistAccountClose;
    private ListView lvExistAccountList;
    private Button btnExistAccountAdd;

    private ArrayList<PlayerInfo> eglsPlayerList;

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        // The cast is unchecked; elements are only read as PlayerInfo when rows are drawn.
        eglsPlayerList = (ArrayList<PlayerInfo>) getIntent().getSerializableExtra("eglsPlayerList");
        // A missing extra becomes an empty list, which shows no rows and leaves only close and
        // add.
        if (eglsPlayerList == null) {
            eglsPlayerList = new ArrayList<>();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_existaccount_layout);
        ibExistAccountClose = findViewById(R.id.ib_existaccount_close);
        ibExistAccountClose.setOnClickListener(this);
        btnExistAccountAdd = findViewById(R.id.btn_existaccount_add);
        btnExistAccountAdd.setOnClickListener(this);
        lvExistAccountList = findViewById(R.id.lv_existaccount_list);
        lvExistAccountList.setOnItemClickListener(this);
    }

    @Override
    protected void changeUI(View view) {
        // The adapter reads eglsPlayerList on every call, so one row is drawn per entry in its
        // current order.
        lvExistAccountList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return eglsPlayerList.size();
            }

            @Override
            public Object getItem(int position) {
                return eglsPlayerList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused and only their text and icon rewritten, so both must be
                // set on each call.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.egls_agp_existaccount_item, parent, false);
                }
                PlayerInfo player = eglsPlayerList.get(position);
                // Shown as AGPLoggedinActivity shows the last account: the nickname, else the
                // decoded account, masked.
                String name = FormatUtil.isEmpty(player.getNickname()) ? AppUtil.deCode(player.getUsername()) : player.getNickname();
                // Email is tested before phone number; a name matching neither, such as a
                // nickname, is shown unmasked.
                if (FormatUtil.isEmail(name)) {
                    name = FormatUtil.hideEmail(name);
                } else if (FormatUtil.isPhoneNumber(name)) {
                    name = FormatUtil.hidePhoneNumber(name);
                }
                ((TextView) convertView.findViewById(R.id.tv_existaccount_item_name)).setText(name);
                ((ImageView) convertView.findViewById(R.id.iv_existaccount_item_icon)).setImageResource(getChannelIcon(player.getAccountType()));
                return convertView;
            }
        });
    }

    /**
     * Putting the literal first makes a null type safe. A null type, type "1" (which the password
     * login sets) and any unknown value all get kr_75.
     */
    private static int getChannelIcon(String accountType) {
        if ("0".equals(accountType)) {
            return com.norlavex.support.R.drawable.kr_76;
        } else if ("4".equals(accountType)) {
            return com.norlavex.support.R.drawable.kr_111;
        } else if ("5".equals(accountType)) {
            return com.norlavex.support.R.drawable.kr_102;
        } else if ("2".equals(accountType)) {
            return com.norlavex.support.R.drawable.kr_70_1;
        } else if ("3".equals(accountType)) {
            return com.norlavex.support.R.drawable.kr_69;
        }
        return com.norlavex.support.R.drawable.kr_75;
    }

    @Override
    protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The position is the row index, equal to the index in eglsPlayerList.
        data.putExtra("position", position);
        setResult(Action.Client.SELECT_EXIST_ACCOUNT_SUCCESS.ordinal(), data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back gives the same result as the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(Action.Client.SELECT_EXIST_ACCOUNT_CANCEL.ordinal());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(ibExistAccountClose)) {
            setResult(Action.Client.SELECT_EXIST_ACCOUNT_CANCEL.ordinal());
        } else if (view.equals(btnExistAccountAdd)) {
            setResult(Action.Client.SELECT_EXIST_ACCOUNT_ADD.ordinal());
        }
        // Only the two buttons use this listener; either way the screen ends after its result is
        // set.
        finish();
    }
}
