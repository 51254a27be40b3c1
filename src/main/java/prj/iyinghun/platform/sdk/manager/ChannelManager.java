/*
 * Looks up single settings by element name in a channel XML file bundled in the app's assets,
 * through one shared instance whose platform name appears only in the failure log.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import prj.iyinghun.platform.sdk.common.Log;

public class ChannelManager {
    // 渠道配置文件, 位于 assets
    private static final String CHANNEL_XML = "yh_channel.xml";

    private static final ChannelManager instance = new ChannelManager();

    private String platform;

    public static ChannelManager getInstance() {
        return instance;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * 读取渠道配置文件中 key 的值; 文件或 key 缺失时返回 null.
     */
    public String getChannelXml(Activity activity, String key) {
        try {
            // The asset is opened and parsed afresh on every call; nothing is cached.
            InputStream in = activity.getAssets().open(CHANNEL_XML);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    // Matches the first element with this name, at any depth.
                    if (type == XmlPullParser.START_TAG && key.equals(parser.getName())) {
                        // nextText throws if the element has child tags; that is caught below and
                        // yields null.
                        return parser.nextText().trim();
                    }
                }
            } finally {
                // Also runs on the early return, so the stream closes whether or not the key is
                // found.
                in.close();
            }
        } catch (Exception e) {
            Log.d("Platform " + platform + " Channel Xml Read Fail : " + e);
        }
        return null;
    }
}
