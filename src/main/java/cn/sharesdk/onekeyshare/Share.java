/*
 * Opens the ShareSDK share dialog with per-platform content. The inputs are first turned into
 * non-null strings, with null becoming empty. A text for Sina Weibo is then cut down so that it
 * fits together with the link. A callback fills each platform's ShareParams from these values when
 * the user picks a target, and show() opens the dialog.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

public class Share {

    /**
     * Appended after the Weibo text is cut, so a cut text ends with these three characters.
     */
    private final String extra = "...";//占3个字节
    /**
     * 微博分享content最大长度
     */
    private final int maxLength_sinaWeibo_text = 100;
    /**
     * 分享
     *
     * @param context      上下文
     * @param title        标题
     * @param content      分享内容
     * @param sharedLogoPath 图片路径 http地址
     * @param sharedUrl      分享链接 http地址
     */
    public void share(Context  context,String title,String content,String sharedLogoPath,String sharedUrl) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();

        final String fTitle = (title == null?"":title);
        final String fText = (content == null?"":content);
        final String fImageURL = (sharedLogoPath == null?"":sharedLogoPath);
        final String fURL = (sharedUrl == null?"":sharedUrl);

        // This is the room left for text once the link is counted. For example, a 30-character URL
        // leaves 70. A URL of 100 or more characters leaves 0.
        final int maxLength_sinaWeibo_content = Math.max(0, maxLength_sinaWeibo_text - fURL.length());
        // Because the test is >=, a text exactly at the limit is still marked. For example, with a
        // limit of 70, a 70-character text becomes 70 characters plus "...". With a limit of 0,
        // only "..." remains.
        final String fText_SinaWeibo = fText.length() >= maxLength_sinaWeibo_content ? fText.substring(0,maxLength_sinaWeibo_content).concat(extra):fText;

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                // Weibo gets the link inside the text. QQ gets it as the title URL. Every other
                // platform uses share type 4 with setUrl.
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setTitle(fTitle);
                    paramsToShare.setText(fText_SinaWeibo + "  " + fURL);
                    paramsToShare.setImageUrl(fImageURL);

                } else if (QQ.NAME.equals(platform.getName())) {
                    paramsToShare.setTitle(fTitle);
                    paramsToShare.setText(fText);
                    paramsToShare.setImageUrl(fImageURL);
                    paramsToShare.setTitleUrl(fURL);
                } else {
                    paramsToShare.setShareType(4);
                    paramsToShare.setTitle(fTitle);
                    paramsToShare.setText(fText);
                    paramsToShare.setImageUrl(fImageURL);
                    paramsToShare.setUrl(fURL);
                }
            }
        });

        //启动分享GUI
        oks.show(context);
    }
}
