/*
 * Presents a bottom sheet of share targets and either shares a web link through the Umeng share
 * SDK or copies the link via StringUtils.copyText. Three parallel arrays are read by index in
 * addPlatforms, so each index must describe the same target in all of them. Callers set title,
 * description, image and url through the setters before the user taps a target, because the click
 * handler reads those fields only at that moment. Share results come back through shareListener as
 * toasts.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.StringUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareDialog extends Dialog
{
    private String title;
    private String desc;
    private String image;
    private String url;

    /**
     * Labels, icons and media are parallel: entry i of each array is one target, and all three
     * hold five entries.
     */
    private String[] platformTexts = {"微信", "微信朋友圈", "微信收藏", "短信", "复制链接"};
    private int[] icons = {R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle
            , R.drawable.umeng_socialize_fav, R.drawable.umeng_socialize_sms, R.drawable.ic_copy};
    /**
     * The last slot is a marker checked in the click handler to choose the copy path instead of a
     * share.
     */
    private SHARE_MEDIA[] medias = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE
            , SHARE_MEDIA.SMS, SHARE_MEDIA.MORE};

    private Activity activity;
    private FlowLayout flItems;
    private Button btnCancel;

    private View rootView;

    /**
     * An Activity is required because ShareAction is started from it.
     */
    public ShareDialog(Activity context)
    {
        super(context, R.style.MyAlertDialog);
        activity = context;

        rootView = View.inflate(context, R.layout.dialog_share, null);

        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        flItems = (FlowLayout) rootView.findViewById(R.id.fl);

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ShareDialog.this.dismiss();
            }
        });

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        setContentView(rootView);
        // The window width is forced to the display width after the content is set, so the sheet
        // spans the screen.
        Window dialogWindow = this.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.getWidth());
        dialogWindow.setAttributes(p);

        addPlatforms();
    }

    private void addPlatforms()
    {
        // Each item is a quarter of the display width wide, with a 10dp bottom margin.
        int width = Utils.getDisplay().getWidth() / 4;
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = Utils.dip2px(10);
        for (int i = 0; i < platformTexts.length; i++)
        {
            View itemView = View.inflate(getContext(), R.layout.item_share, null);

            ImageView iv = (ImageView) itemView.findViewById(R.id.iv);
            TextView tv = (TextView) itemView.findViewById(R.id.tv);

            iv.setImageResource(icons[i]);
            tv.setText(platformTexts[i]);

            flItems.addView(itemView, params);
            // The media tag is how the one shared click listener knows which target was tapped.
            itemView.setTag(medias[i]);
            itemView.setOnClickListener(onPlatformChooseListener);
        }
    }

    private View.OnClickListener onPlatformChooseListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The dialog closes before the share or copy starts.
            ShareDialog.this.dismiss();
            SHARE_MEDIA media = (SHARE_MEDIA) view.getTag();
            // MORE stands for the copy-link item
            if (media == SHARE_MEDIA.MORE)
            {
                StringUtils.copyText(url);
                Utils.showToast("复制成功", Toast.LENGTH_SHORT);
            }
            else
            {
                // The web share is built from the field values current at tap time, with a
                // thumbnail made from the image string.
                UMImage thumb = new UMImage(getContext(), image);
                UMWeb web = new UMWeb(url, title, desc, thumb);
                new ShareAction(activity).withMedia(web)
                        .setPlatform(media).setCallback(shareListener).share();
            }
        }
    };
    /**
     * Only gives feedback: each outcome shows a long toast, and the error toast appends the
     * throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener()
    {
        @Override
        public void onStart(SHARE_MEDIA share_media)
        {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media)
        {
            Utils.showToast("成功了", Toast.LENGTH_LONG);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable)
        {
            Utils.showToast("失败" + throwable.getMessage(), Toast.LENGTH_LONG);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media)
        {
            Utils.showToast("取消了", Toast.LENGTH_LONG);
        }
    };

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
