// Start driver, the stand-in for the host (the phone and the Unity game): it starts the app from its
// launcher under Robolectric with the server stand-in, starts each activity the app starts, answers
// permission requests, completes the downloads queued on the DownloadManager, and hands MainActivity
// the game's calls read from standard input, one a line.
// It prints what reaches the game, toasts, dialogs and started activities, and ends at end of input.
// mvn -q test-compile exec:exec@start [-Dstart.permissions=deny] [-Dstart.channel=channel.zip]
package stubs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.dorviza.gardatro.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StubServer;

/**
 * Each command is followed by settle, which alternates host() with steps of the main looper, so
 * activity starts, permission answers, downloads, finished activities, toasts and dialogs are all
 * handled between looper steps. live is the back stack of started activities, with the top last,
 * and the input loop stops once it is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static final List<String> CALLS = Arrays.asList("Init", "Login", "LoginOut", "putUid", "CreateRole",
            "UpdatePlayerInfo", "UpdateLevel", "Pay", "Exit", "checkUserAuth");
    static final String HELP = "game calls: " + String.join(", ", CALLS)
            + "; host: screen | press <id|text> | type <id|text|hint> <text> | grant | deny | wait <seconds>";

    final List<ActivityController<?>> live = new ArrayList<>();
    final ExecutorService unity = Executors.newSingleThreadExecutor(r -> new Thread(r, "UnityMain"));
    boolean grant = !"deny".equals(System.getProperty("start.permissions"));
    Application app;
    int toasts, dialogs;
    long downloads;

    public static void main(String[] args) {
        // Maven keeps its -D settings to itself; its launcher hands its command line on to this JVM.
        String mvn = System.getenv("MAVEN_CMD_LINE_ARGS");
        for (String a : mvn == null ? new String[0] : mvn.trim().split("\\s+")) {
            Matcher m = Pattern.compile("-D((?:start|server)\\.[^=]+)=(.*)").matcher(a);
            if (m.matches()) System.setProperty(m.group(1), m.group(2));
        }
        Result result = new JUnitCore().run(Start.class);
        for (Failure f : result.getFailures()) System.out.println("[error] " + f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void out(String line) {
        System.out.println(line);
    }

    @Test
    public void start() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        String channel = System.getProperty("start.channel");
        if (channel != null) {
            // The channel packer's file stands in for the APK: SGGameProxy reads META-INF from sourceDir.
            String apk = new File(channel).getAbsolutePath();
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = apk;
            app.getApplicationInfo().sourceDir = apk;
        }
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(Duration.ofSeconds(5), 100, 20);
        boolean typed = System.console() != null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        out(HELP);
        for (String line; !live.isEmpty(); ) {
            if (typed) System.out.print("> ");
            if ((line = in.readLine()) == null) break;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (!typed) out("> " + line);
            try {
                command(line);
            } catch (Throwable e) {
                out("[error] " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            settle(Duration.ofSeconds(3), 100, 20);
        }
        out(live.isEmpty() ? "[app] closed" : "[app] end of input");
        unity.shutdownNow();
    }

    void command(String line) throws Throwable {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        if (CALLS.contains(w[0])) {
            Activity main = null;
            for (ActivityController<?> c : live) if (c.get() instanceof MainActivity) main = c.get();
            if (main == null) throw new IllegalStateException("MainActivity is not running");
            for (Method m : MainActivity.class.getMethods()) {
                if (!m.getName().equals(w[0])) continue;
                Class<?>[] p = m.getParameterTypes();
                Object[] args = p.length == 0 ? new Object[0] : new Object[] {p[0] == int.class ? Integer.parseInt(arg) : arg};
                Activity target = main;
                // Unity calls the activity from its own thread.
                try {
                    unity.submit(() -> m.invoke(target, args)).get();
                } catch (java.util.concurrent.ExecutionException e) {
                    throw e.getCause();
                }
                return;
            }
        }
        switch (w[0]) {
            case "screen":
                for (View root : windows()) {
                    out("[screen] " + label(root));
                    for (View v : views(root, new ArrayList<>())) {
                        String id = id(v), text = v instanceof TextView ? describe((TextView) v) : "";
                        if (!id.isEmpty() || !text.isEmpty()) out("  " + v.getClass().getSimpleName() + " " + id + " " + text);
                    }
                }
                break;
            case "press":
                View v = find(arg);
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                break;
            case "type":
                String[] kv = arg.split("\\s+", 2);
                ((TextView) find(kv[0])).setText(kv.length > 1 ? kv[1] : "");
                break;
            case "grant":
            case "deny":
                grant = w[0].equals("grant");
                break;
            case "wait":
                settle(Duration.ofSeconds(Long.parseLong(arg)), 1000, 1000);
                break;
            default:
                out("[error] unknown command; " + HELP);
        }
    }

    /** Lets the app run: the main looper's clock moves on in steps, background threads get real time. */
    void settle(Duration time, long stepMillis, long realMillis) throws InterruptedException {
        // The main looper's clock moves stepMillis on each pass while the driver sleeps
        // realMillis. After each command, 3 seconds of looper time pass in 30 passes of 20 ms real
        // sleep, about 0.6 s in all. This is unlike a phone, where the main thread and background
        // threads share one clock.
        for (long t = 0; t < time.toMillis(); t += stepMillis) {
            host();
            try {
                shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            } catch (RuntimeException e) {
                out("[error] " + e);
            }
            Thread.sleep(realMillis);
        }
        host();
    }

    /** The host's part: start what was started, answer permission requests, download, close what finished, report. */
    void host() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) launch(i);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Each queued request is fetched on the driver's own thread in one go, and the completion
        // broadcast follows at once. This is unlike DownloadManager, which downloads in the
        // background while the request stays pending.
        for (DownloadManager.Request r; (r = shadowOf(dm).getRequest(downloads)) != null; downloads++) download(downloads, r);
        for (ActivityController<?> c : new ArrayList<>(live)) if (c.get().isFinishing()) finish(c);
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Toast t = shown.get(toasts);
            String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            out("[toast] " + (text != null || t.getView() == null ? text : texts(t.getView())));
        }
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (; dialogs < ds.size(); dialogs++) out("[dialog] " + texts(ds.get(dialogs).getWindow().getDecorView()));
    }

    /** As the phone's download service: fetches the request's URI into its destination, then tells the app. */
    void download(long id, DownloadManager.Request request) {
        String uri = shadowOf(request).getUri().toString();
        File file = new File(shadowOf(request).getDestination().getPath());
        try (InputStream in = new URL(uri).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
            out("[error] download " + uri + ": " + e);
            return;
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        out("[download] " + uri + " -> " + file);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    void launch(Intent intent) {
        ActivityController<?> top = live.isEmpty() ? null : live.get(live.size() - 1);
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            answer(top.get(), intent);
            return;
        }
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (name == null && info != null && app.getPackageName().equals(info.activityInfo.packageName)) name = info.activityInfo.name;
        Class<? extends Activity> type;
        try {
            type = Class.forName(name, true, app.getClassLoader()).asSubclass(Activity.class);
        } catch (Exception e) {
            // Not the app's: the host shows it, and the user comes back with nothing done.
            out("[intent] " + intent + " (outside the app)");
            try {
                if (top != null) shadowOf(top.get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            } catch (RuntimeException notForResult) {
                // started without asking for a result
            }
            return;
        }
        out("[activity] started " + name);
        if (top != null) top.pause();
        live.add(Robolectric.buildActivity(type, intent).setup());
        if (top != null) top.stop();
    }

    /** Answers a permission request the way the system's dialog does, as a result to its requester. */
    void answer(Activity requester, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // Every requested permission gets the same answer, taken from the grant setting. This is
        // unlike the system dialog, where the user answers each permission on its own.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(app).grantPermissions(names);
        else shadowOf(app).denyPermissions(names);
        out("[permission] " + (grant ? "granted " : "denied ") + String.join(", ", names));
        shadowOf(requester).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    void finish(ActivityController<?> c) {
        boolean top = c == live.get(live.size() - 1);
        live.remove(c);
        Activity a = c.get();
        if (top) {
            c.pause();
            if (!live.isEmpty()) {
                ActivityController<?> back = live.get(live.size() - 1);
                try {
                    shadowOf(back.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                back.restart().resume();
            }
            c.stop();
        }
        c.destroy();
        out("[activity] finished " + a.getClass().getName());
    }

    /** The windows on screen, the topmost first. */
    static List<View> windows() {
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        roots.removeIf(v -> v.getVisibility() != View.VISIBLE);
        Collections.reverse(roots);
        return roots;
    }

    String label(View root) {
        for (ActivityController<?> c : live) if (c.get().getWindow().peekDecorView() == root) return "activity " + c.get().getClass().getName();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.getWindow().peekDecorView() == root) return "dialog " + d.getClass().getName();
        return "window " + root.getClass().getName();
    }

    static List<View> views(View v, List<View> all) {
        if (v.getVisibility() != View.VISIBLE) return all;
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), all);
        }
        return all;
    }

    static View find(String key) {
        for (View root : windows()) {
            for (View v : views(root, new ArrayList<>())) {
                if (key.equals(id(v)) || key.equals(v.getClass().getSimpleName())) return v;
                if (v instanceof TextView && (key.equals(String.valueOf(((TextView) v).getText()))
                        || key.equals(String.valueOf(((TextView) v).getHint())))) return v;
            }
        }
        throw new IllegalArgumentException("nothing on screen is " + key);
    }

    static String id(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "#" + v.getId();
        }
    }

    static String describe(TextView v) {
        String text = v.getText().length() > 0 ? "\"" + v.getText().toString().replace("\n", "\\n") + "\"" : "";
        return v.getHint() != null && text.isEmpty() ? "(hint \"" + v.getHint() + "\")" : text;
    }

    static String texts(View root) {
        StringBuilder b = new StringBuilder();
        for (View v : views(root, new ArrayList<>())) {
            if (v instanceof TextView && (((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null)) {
                b.append(b.length() > 0 ? " | " : "").append(describe((TextView) v));
            }
        }
        return b.toString();
    }
}
