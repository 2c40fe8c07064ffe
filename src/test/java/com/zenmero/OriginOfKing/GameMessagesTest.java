/*
 * Checks how the launcher answers messages the game sends through nativeAndroid.callFromGame after
 * a guest login. Each test sets the field a with login(), then sends messages by call(), which
 * settles the main looper and returns the newest reply in sentToGame. Results are read from the
 * clipboard, started intents, GameTool log lines, the role reports SdkServer records, toasts and
 * the config file in the game dir. call() works only once a holds a logged-in activity.
 */
package com.zenmero.OriginOfKing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.ViewGroup;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.dialog.UserCenterDialog;
import com.dradavik.gamesdk.open.LoginUserInfo;
import com.dradavik.server.SdkServer;
import com.sh.data.APPConfig;
import com.sh.data.APPVersion;
import com.sh.utils.FileTool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameMessagesTest {
    /**
     * Role JSON reused for messages 1001, 1004 and 1005; the tests change the level by replacing
     * "12", which works because "12" occurs only as the level.
     */
    private static final String ROLE = "{\"sid\":\"s3\",\"serverName\":\"Avalon\",\"roleId\":\"r7\",\"roleName\":\"Arthur\",\"level\":12}";
    private MainActivity a;

    // logs in by the login dialog's guest button
    private static MainActivity login() {
        MainActivity a = TestSupport.startApp();
        TestSupport.dialog().findViewById(R.id.caveman_login_guest).performClick();
        TestSupport.settle();
        return a;
    }

    // plays the game's part; what the launcher last sent back
    private String call(String name, String msg) {
        // The message name is the assertion text, so a refused message is named in the failure;
        // settle then lets background answers and posted replies land before sentToGame is read.
        assertTrue(name, a.nativeAndroid.callFromGame(name, msg));
        TestSupport.settle();
        List<String> sent = a.nativeAndroid.sentToGame;
        // Gives "" when nothing was ever sent; otherwise the newest entry, which can be the reply
        // to an earlier message if this one sent none.
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
    }

    private static String logs() {
        // Joins every GameTool log message so far, so a contains check also matches lines logged
        // by earlier calls in the same test.
        return ShadowLog.getLogsForTag("GameTool").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private static List<String> reports(SdkServer s, int from, String key) {
        // Keeps only reports added from index from on and sorts the chosen field as strings, so
        // arrival order does not matter; levels 12, 1, 13, 12 become "1", "12", "12", "13".
        return s.roleReports.subList(from, s.roleReports.size()).stream().map(r -> r.get(key)).sorted().collect(Collectors.toList());
    }

    @Test
    public void loginEntersTheGame() {
        a = login();
        // After login the game's root frame layout must be the first child of the activity's
        // content view.
        assertSame(a.nativeAndroid.getRootFrameLayout(), ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        String id = LoginUserInfo.getLoginUserInfo().getUserID();
        assertTrue(id.matches("\\d+"));
        assertEquals("https://tool.egret-labs.org/Weiduan/game/index.html?userid=" + id
                + "&safeTop=0&platformId=200&qudao=326&channel=326&debug=0&ingameVersion=1", a.nativeAndroid.getUrl());
        // The reply is ResSafeInsetTop followed by four numbers, each ending in a colon.
        assertTrue(call("ReqGetUserName", "{}").matches("ResSafeInsetTop:\\d+:\\d+:\\d+:\\d+:"));
    }

    @Test
    public void messagesCopyOpenLogAndReport() {
        a = login();
        SdkServer s = TestSupport.server();
        // Message 1011 puts its text on the clipboard; 1012 opens its text as a URL with
        // ACTION_VIEW.
        call("1011", "ZM-GIFT-7");
        assertEquals("ZM-GIFT-7", ((ClipboardManager) a.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText());
        call("1012", "https://forum.example/king");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://forum.example/king", view.getDataString());
        // Each of these names is only logged as "Get name: message".
        for (String name : new String[] {"sendToNative", "@onState", "@onError", "@onJSError"}) {
            call(name, "{\"s\":\"" + name + "\"}");
            assertTrue(logs().contains("Get " + name + ": {\"s\":\"" + name + "\"}"));
        }
        // Message 10001 logs roleName, level and url joined by commas; 10002 logs the game dir.
        call("10001", "{\"roleName\":\"Arthur\",\"level\":\"12\",\"url\":\"https://cdn.example/a.png\"}");
        assertTrue(logs().contains("Arthur,12,https://cdn.example/a.png"));
        call("10002", "{}");
        assertTrue(logs().contains("gameDir: " + APPConfig.ins.getAPP_gameDir()));

        // n marks the report count before the role messages, so reports(s, n, ...) sees only what
        // they add.
        int n = s.roleReports.size();
        call("1001", ROLE);
        call("1004", ROLE.replace("12", "1"));
        call("1005", ROLE.replace("12", "13"));
        // Three messages give four reports; the two level-12 entries show that 1001 (level 12)
        // produces two of them.
        assertEquals(List.of("1", "2", "3", "5"), reports(s, n, "report_type"));
        assertEquals(List.of("1", "12", "12", "13"), reports(s, n, "role_level"));
        assertEquals(List.of("Arthur"), reports(s, n, "role_name").stream().distinct().collect(Collectors.toList()));
        // The first new report carries the server id, server name and role id taken from ROLE.
        assertEquals("s3|Avalon|r7", s.roleReports.get(n).get("server_id") + "|" + s.roleReports.get(n).get("server_name") + "|" + s.roleReports.get(n).get("role_id"));
        n = s.roleReports.size();
        // Cut-off JSON for 1001 and non-JSON for 10001 must add no report.
        call("1001", "{\"sid\":\"s3\"");
        call("10001", "not json");
        assertEquals(n, s.roleReports.size());

        // Message 1003 opens the user center dialog.
        call("1003", "{}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserCenterDialog);
        // After logout, 1005 shows the no-sign-in toast and sends no report.
        CavemanGameSdk.getInstance().cavemanSdkLoginOut();
        TestSupport.settle();
        call("1005", ROLE);
        assertEquals(a.getString(R.string.caveman_no_sign_in), ShadowToast.getTextOfLatestToast());
        assertEquals(n, s.roleReports.size());
    }

    @Test
    public void versionChecks() throws Exception {
        a = login();
        // An empty version string is answered with a finish message carrying fixed text.
        assertEquals("ResVersionFinish:版本号空的", call("ReqGetVersion", ""));
        assertEquals("ResVersionFinish:1.0.0", call("ReqGetVersion", "1.0.0"));
        // A new version asks for an update and writes it into the game dir's config; the same
        // version sent again then finishes.
        assertEquals("ResVersionUpdate:1.0.5", call("ReqGetVersion", "1.0.5"));
        String file = APPConfig.ins.getAPP_gameDir() + "/config";
        assertEquals("1.0.5", new JSONObject(FileTool.readFile(file)).getString("version"));
        assertEquals("ResVersionFinish:1.0.5", call("ReqGetVersion", "1.0.5"));
        // Message 1009 stores the in-game version and echoes it back.
        assertEquals("ResLoad_inGame:7", call("1009", "7"));
        assertEquals("7", APPVersion.ins.getIngameVersion());
        assertFalse(a.nativeAndroid.sentToGame.stream().anyMatch(m -> m.startsWith("ResNeedLoadNewAPP")));

        // a newer app left a higher baseVersion in the game dir: the next launch asks for it
        FileTool.writeFile(file, new JSONObject(FileTool.readFile(file)).put("baseVersion", 2).toString());
        // A fresh login reads the edited config; the reply asks for a new app, with 2 from the
        // written baseVersion first in its payload.
        a = login();
        call("ReqGetVersion", "1.0.5");
        assertTrue(a.nativeAndroid.sentToGame.contains("ResNeedLoadNewAPP:2_1"));
        assertEquals("请下载最新游戏客户端", ShadowToast.getTextOfLatestToast());
    }
}
