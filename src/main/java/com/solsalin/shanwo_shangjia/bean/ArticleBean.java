/*
 * Parses article entries from JSON. It turns the relative url value into an absolute link by
 * prefixing a fixed site address, and it takes the image from the titleImage key.
 */
package com.solsalin.shanwo_shangjia.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleBean {
    public String title;
    public String url;
    public String imgUrl;
    public String content;

    public static ArticleBean getBean(JSONObject json){
        ArticleBean b=new ArticleBean();
        b.title=json.optString("title");
        // A missing url key yields just the prefix, because optString returns an empty string.
        b.url="https://zhuanlan.zhihu.com"+json.optString("url");
        b.content=json.optString("content");
        b.imgUrl=json.optString("titleImage");
        return b;
    }

    public static List<ArticleBean> getBeans(JSONArray json){
        List<ArticleBean> beans=new ArrayList<>();
        if(json!=null){
            for (int i=0;i<json.length();i++){
                JSONObject j=json.optJSONObject(i);
                ArticleBean b=getBean(j);
                beans.add(b);
            }
        }
        return beans;
    }
}
