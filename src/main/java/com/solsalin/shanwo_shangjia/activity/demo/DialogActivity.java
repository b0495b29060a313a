/*
 * Demonstrates the app's dialog widgets, with each button in the layout opening one kind of
 * dialog. The alert, wheel and single-choice dialogs are built on the first click and kept in
 * fields. Later clicks reuse the same instance with its message, items and listener. The loading
 * button uses the base activity's progress dialog instead.
 */
package com.solsalin.shanwo_shangjia.activity.demo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.wheel.CommonStringWheelAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.SingleChoiceDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.WheelDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * 对话框示例
 */
public class DialogActivity extends BaseActivity {
    /**
     * Each field stays null until its button is first clicked and is then reused for as long as
     * the activity lives.
     */
    private MyAlertDialog myAlertDialog;
    private WheelDialog wheelDialog;
    private SingleChoiceDialog singleChoiceDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("对话框");

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_alert:
                if (myAlertDialog == null) {
                    myAlertDialog = new MyAlertDialog(this);
                    myAlertDialog.setMessage("我是提示对话框");
                }
                myAlertDialog.show();
                break;
            case R.id.btn_wheel:
                if (wheelDialog == null) {
                    // The listener captures this list, so the selected position indexes the same
                    // strings the wheel shows; for example, position 2 toasts the third entry.
                    List<String> list = Arrays.asList("哈哈", "呵呵", "啊啊", "吼吼");
                    wheelDialog = new WheelDialog(this, new CommonStringWheelAdapter(list));
                    wheelDialog.setSelectedListener(new WheelDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            Utils.showToast(list.get(position), Toast.LENGTH_SHORT);
                        }
                    });
                }
                wheelDialog.show();
                break;
            case R.id.btn_singlechoice:
                if (singleChoiceDialog == null) {
                    singleChoiceDialog = new SingleChoiceDialog(this);
                    // Items are set before the first show; the listener receives both the position
                    // and the text, and only the text is toasted.
                    singleChoiceDialog.setItems(new String[]{"从相册选择", "打开相机"});
                    singleChoiceDialog.setOnItemClickListener(new SingleChoiceDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, String value) {
                            Utils.showToast(value, Toast.LENGTH_SHORT);
                        }
                    });


                }
                singleChoiceDialog.show();
                break;
            case R.id.btn_loading:
                // The progress dialog is owned by the base activity; this screen only asks it to
                // appear.
                showProgressDialog();
                break;
            default:
                break;
        }
    }
}
