/*
 * Shows a full-width search bar at the top of the screen and passes a non-empty keyword to the
 * listener. The keyboard's search action and the search text both go through the same onClick
 * path, so the empty-input check applies to each.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.utils.Utils;

public class SearchDialog extends Dialog implements View.OnClickListener
{
    private EditText etSearch;

    private TextView tvSearch;
    private ImageButton imbClose;

    private OnSearchClickListener listener;
    private View rootView;

    public SearchDialog(Context context, OnSearchClickListener listener)
    {
        super(context, R.style.MyAlertDialog);
        this.listener = listener;

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        rootView = View.inflate(context, R.layout.dialog_search, null);

        rootView.setMinimumWidth(Utils.getDisplay().getWidth());
        setContentView(rootView);

        // These lookups go through the dialog rather than rootView, which works only because
        // setContentView has already run.
        tvSearch = (TextView) findViewById(R.id.tv_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        imbClose = (ImageButton) findViewById(R.id.imb_close);

        // Returning false leaves the event to the editor's default handling after the click has
        // been simulated.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                // Only IME_ACTION_SEARCH starts a search; any other editor action is ignored here.
                if(i == EditorInfo.IME_ACTION_SEARCH)
                    tvSearch.performClick();
                return false;
            }
        });
        tvSearch.setOnClickListener(this);
        imbClose.setOnClickListener(this);

        getWindow().setGravity(Gravity.TOP);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.imb_close:
                SearchDialog.this.dismiss();
                break;
            // An empty keyword shows a toast and keeps the dialog open; otherwise the dialog
            // closes first and then the listener gets the text untrimmed, so a keyword of only
            // spaces passes.
            case R.id.tv_search:
                String keyword = etSearch.getText().toString();
                if (TextUtils.isEmpty(keyword))
                {
                    Utils.showToast("搜索内容不能为空", Toast.LENGTH_SHORT);
                    break;
                }
                SearchDialog.this.dismiss();
                listener.onSearchClick(keyword);
                break;
        }
    }

    public interface OnSearchClickListener
    {
        void onSearchClick(String keyword);
    }
}
