package com.solsalin.shanwo_shangjia.activity;

import com.solsalin.shanwo_shangjia.base.BaseActivity;

/**
 * 商品详情页
 *
 */
public class WebProductDetailActivity extends BaseActivity {

}
