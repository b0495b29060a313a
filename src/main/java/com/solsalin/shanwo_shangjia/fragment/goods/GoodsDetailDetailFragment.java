/*
 * Displays the goods' HTML description in a RichEditor. fillData hands the editor to
 * UIUtils.disableView and then loads bean.content. It must run after onCreateView has set the
 * editor; initData does nothing beyond the base class.
 */
package com.solsalin.shanwo_shangjia.fragment.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.goods.GoodsDetailBean;
import com.solsalin.shanwo_shangjia.utils.UIUtils;

import jp.wasabeef.richeditor.RichEditor;

public class GoodsDetailDetailFragment extends BaseFragment {

    private RichEditor editor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_goods_detail_detail);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        editor = (RichEditor) findViewById(R.id.editor);
    }

    @Override
    public void initData() {
        super.initData();
    }

    public void fillData(GoodsDetailBean bean) {
        UIUtils.disableView(editor);
        // setHtml replaces the whole editor content, so each call shows only the latest bean.
        editor.setHtml(bean.content);
    }
}
