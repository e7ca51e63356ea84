package com.garvinix.cn;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start driver (README's start command): launches the app as Android does (MainApplication, then
 * the launcher activity) under Robolectric and reads plain commands from standard input until its end:
 * dump | click ID|TEXT [N] | longclick ID [N] | type ID TEXT | check ID | scroll ID N | back | wait [MS]
 * | shot FILE.png | launch | open ACTIVITY [key=value key:int=1 key:long=1 key:bool=true ...] | result
 * Not a test: surefire leaves it out; start.sh runs it with JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** One started activity and the request code it was started with (-1: none). */
    static class Entry {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
    }

    final List<Entry> stack = new ArrayList<>();
    String lastResult = "none";
    int toasts;

    @Test
    public void start() throws Exception {
        launch();
        settle(0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(line);
            } catch (Throwable e) {
                System.out.println("error: " + e);
                e.printStackTrace(System.out);
            }
            settle(0);
        }
    }

    void run(String line) throws Exception {
        String[] p = line.split("\\s+", 3);
        switch (p[0]) {
            case "dump": dump(); break;
            case "click": perform(p, false); break;
            case "longclick": perform(p, true); break;
            case "type": {
                View v = find(p[1], 0);
                ((EditText) v).setText(p.length > 2 ? p[2] : "");
                break;
            }
            case "check": find(p[1], 0).performClick(); break;
            case "scroll": scroll(find(p[1], 0), Integer.parseInt(p[2])); break;
            case "back": top().onBackPressed(); break;
            case "wait": settle(p.length > 1 ? Integer.parseInt(p[1]) : 2000); break;
            case "shot": shot(new File(p[1])); break;
            case "launch": {
                while (!stack.isEmpty()) destroy(stack.remove(stack.size() - 1));
                launch();
                break;
            }
            case "open": open(line.substring(4).trim()); break;
            case "result": System.out.println("result: " + lastResult); break;
            default: System.out.println("unknown command: " + p[0]);
        }
    }

    void launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        push(intent, -1);
    }

    void open(String args) throws Exception {
        String[] p = args.split("\\s+");
        String name = p[0].startsWith(".") ? "com.garvinix.cn" + p[0] : p[0];
        if (!name.contains(".")) name = findActivity(name);
        Intent intent = new Intent().setComponent(new ComponentName("com.garvinix.cn", name));
        for (int i = 1; i < p.length; i++) {
            int eq = p[i].indexOf('=');
            String key = p[i].substring(0, eq), value = p[i].substring(eq + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        push(intent, -1);
    }

    String findActivity(String simpleName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] infos = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : infos) {
            if (info.name.endsWith("." + simpleName)) return info.name;
        }
        throw new IllegalArgumentException("no activity " + simpleName);
    }

    @SuppressWarnings("unchecked")
    void push(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Entry e = new Entry();
            e.intent = intent;
            e.requestCode = requestCode;
            if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause();
            e.controller = Robolectric.buildActivity(cls, intent);
            stack.add(e);
            e.controller.setup();
            if (stack.size() > 1) stack.get(stack.size() - 2).controller.stop();
            System.out.println("activity: " + cls.getSimpleName() + (requestCode >= 0 ? " (request " + requestCode + ")" : ""));
        } catch (ClassNotFoundException e) {
            System.out.println("started (outside the app): " + intent);
        }
    }

    void destroy(Entry e) {
        try {
            e.controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // already past that state
        }
    }

    Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** Lets background calls answer and the main looper run; starts and finishes activities as Android would. */
    void settle(int millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // the app's clock moves on as real time does, and the screen draws a frame
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            frame();
            boolean changed = true;
            while (changed && !stack.isEmpty()) {
                changed = false;
                ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
                if (next != null) {
                    String[] asked = next.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    if (asked != null) {
                        // the user taps "allow"
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                        int[] granted = new int[asked.length];
                        System.out.println("permissions allowed: " + String.join(" ", asked));
                        top().onRequestPermissionsResult(next.requestCode, asked, granted);
                    } else if (next.intent.getComponent() == null || !"com.garvinix.cn".equals(next.intent.getComponent().getPackageName())) {
                        System.out.println("started (outside the app): " + next.intent);
                    } else {
                        push(next.intent, next.requestCode);
                    }
                    changed = true;
                } else if (top().isFinishing()) {
                    Entry done = stack.remove(stack.size() - 1);
                    ShadowActivity s = shadowOf(done.controller.get());
                    lastResult = done.controller.get().getClass().getSimpleName() + " code=" + s.getResultCode()
                            + (s.getResultIntent() != null && s.getResultIntent().getExtras() != null ? " " + s.getResultIntent().getExtras() : "");
                    done.controller.pause();
                    if (!stack.isEmpty()) {
                        Entry below = stack.get(stack.size() - 1);
                        if (done.requestCode >= 0) {
                            shadowOf(below.controller.get()).receiveResult(done.intent, s.getResultCode(), s.getResultIntent());
                        }
                        below.controller.restart().resume();
                        System.out.println("activity: " + below.controller.get().getClass().getSimpleName());
                    } else {
                        System.out.println("activity: none (the app finished)");
                    }
                    destroy(done);
                    changed = true;
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (millis > 0) Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    Bitmap screen;

    /** Draws the shown windows, as the display does each frame (scrolling pagers and animations move on). */
    void frame() {
        try {
            for (View root : windows()) {
                if (root.getWidth() == 0 || root.getHeight() == 0) continue;
                if (screen == null || screen.getWidth() < root.getWidth() || screen.getHeight() < root.getHeight()) {
                    screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(screen));
            }
        } catch (Exception e) {
            System.out.println("draw failed: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> below = new ArrayList<>();
        for (int i = 0; i < stack.size() - 1; i++) below.add(stack.get(i).controller.get().getWindow().getDecorView());
        List<View> roots = new ArrayList<>();
        for (View v : (List<View>) views.get(instance)) {
            if (v.isShown() && !below.contains(v)) roots.add(v);
        }
        return roots;
    }

    void dump() throws Exception {
        System.out.println("activity: " + (stack.isEmpty() ? "none" : top().getClass().getSimpleName()));
        for (View root : windows()) dump(root, 0);
    }

    void dump(View v, int depth) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        StringBuilder sb = new StringBuilder();
        String id = idName(v);
        if (id != null || v instanceof TextView) {
            for (int i = 0; i < depth; i++) sb.append(' ');
            sb.append(id != null ? id : "-").append(' ').append(v.getClass().getSimpleName());
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
            if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " checked" : " unchecked");
            if (!v.isEnabled()) sb.append(" disabled");
            System.out.println(sb);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    void perform(String[] p, boolean longClick) throws Exception {
        View v = find(p[1], p.length > 2 ? Integer.parseInt(p[2]) : 0);
        if (longClick) v.performLongClick();
        else v.performClick();
    }

    /** The n-th shown view (topmost window first) whose id name or text is key. */
    View find(String key, int n) throws Exception {
        List<View> roots = windows();
        List<View> found = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0; i--) collect(roots.get(i), key, found);
        if (found.size() <= n) throw new IllegalArgumentException("no view " + key + (n > 0 ? " #" + n : ""));
        return found.get(n);
    }

    void collect(View v, String key, List<View> found) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), key, found);
        }
    }

    void scroll(View v, int position) throws Exception {
        if (v instanceof SwipeRefreshLayout) {
            // the pull-down gesture: the spinner shows and the listener is told
            ((SwipeRefreshLayout) v).setRefreshing(true);
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
        } else if (v instanceof RecyclerView) ((RecyclerView) v).scrollToPosition(position);
        else if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(position);
        else if (v instanceof AbsListView) ((AbsListView) v).setSelection(position);
        else v.scrollTo(0, position);
    }

    void shot(File out) throws Exception {
        List<View> roots = windows();
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File file = out.getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("shot: " + file);
    }
}
