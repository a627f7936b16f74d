package com.brarario.android.vl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers: layout params, sizes, strings, files, JSON, serialisation and a few Android
 * services.
 */
public class VLUtils {

    // ---- layout params and sizes

    public static LinearLayout.LayoutParams paramsLinear(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams paramsLinear(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(width, height, weight);
    }

    public static FrameLayout.LayoutParams paramsFrame(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static ViewGroup.LayoutParams paramsGroup(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }

    /**
     * dp to pixels on the app's display, rounded.
     */
    public static int dip2px(float dp) {
        float density = VLApplication.instance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * {width, height} the view wants with no limits.
     */
    public static int[] viewMeasureSize(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Number of pages of pageSize items needed for total items (10 items by 4: 3 pages).
     */
    public static int pageCount(int total, int pageSize) {
        return (total + pageSize - 1) / pageSize;
    }

    /**
     * Items on page pageIndex (from 0) when total items are cut into pages of pageSize (10 by 4:
     * 4, 4, 2); 0 past the last page.
     */
    public static int pageSize(int total, int pageSize, int pageIndex) {
        int size = total - pageIndex * pageSize;
        if (size < 0) {
            return 0;
        }
        return Math.min(size, pageSize);
    }

    // ---- clicks

    private static final int RECLICK_MS = 500;
    private static View gLastClickView;
    private static long gLastClickTime;

    /**
     * True when the same view was clicked less than 500 ms ago (a double tap), so the handler can
     * ignore this click.
     */
    public static boolean isReClick(View view) {
        long now = SystemClock.uptimeMillis();
        boolean reClick = (view == gLastClickView && now - gLastClickTime < RECLICK_MS);
        gLastClickView = view;
        gLastClickTime = now;
        return reClick;
    }

    /**
     * The text in the color (and, when bgColor is not 0, on that background), not underlined;
     * a tap on it sets the TextView's tag to tag and calls listener.onClick(textView). The
     * TextView needs a LinkMovementMethod.
     */
    public static CharSequence androidClickSpan(CharSequence text, final int color, final int bgColor, final Object tag, final View.OnClickListener listener) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                widget.setTag(tag);
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
                if (bgColor != 0) {
                    ds.bgColor = bgColor;
                }
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    // ---- strings

    /**
     * The string, or "" for null.
     */
    public static String V(String s) {
        return s == null ? "" : s;
    }

    public static boolean stringIsEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean stringIsNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Equal strings, or both null.
     */
    public static boolean stringCompare(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    /**
     * Splits at every separator, keeping empty parts ("a:b:" gives "a", "b", "").
     */
    public static String[] stringArrayDecode(String s, char separator) {
        return s.split(Pattern.quote(String.valueOf(separator)), -1);
    }

    public static int stringToInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long stringToLong(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static byte[] stringToBytes(String s, String charset) {
        try {
            return s.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String stringUrlEncode(String s, String charset) {
        try {
            return URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * MD5 of the UTF-8 bytes, 32 lowercase hex digits.
     */
    public static String stringMd5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(stringToBytes(s, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A mainland China mobile number: 11 digits starting with 1.
     */
    public static boolean stringValidatePhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * A byte size as text: "512B", "1.5K", "2.3M", "1.1G".
     */
    public static String sizeBKMGDesc(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1fG", size / (1024.0 * 1024 * 1024));
    }

    public static String dateToString(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * Does nothing; marks a value as used.
     */
    public static void dummy(Object o) {
    }

    // ---- serialisation

    /**
     * The Java serialisation of the object as hex text (for preferences and intent extras).
     */
    public static String objectToHexString(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes.toByteArray()) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The object back from objectToHexString's text; null for null or unreadable text.
     */
    public static Object hexStringToObject(String hex) {
        if (hex == null) {
            return null;
        }
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            VLDebug.logE("hexStringToObject: " + e);
            return null;
        }
    }

    // ---- files and images

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] fileRead(String path) {
        File file = new File(path);
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the file (making its folder); false when it cannot be written.
     */
    public static boolean fileWrite(String path, byte[] data) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    // ---- JSON (org.json)

    /**
     * The parsed object, or null for null or invalid text.
     */
    public static JSONObject jsonParseFrom(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String jsonGetString(JSONObject json, String name, String defaultValue) {
        if (json == null || !json.has(name) || json.isNull(name)) {
            return defaultValue;
        }
        return json.optString(name, defaultValue);
    }

    public static int jsonGetInt(JSONObject json, String name, int defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        return json.optInt(name, defaultValue);
    }

    public static long jsonGetLong(JSONObject json, String name, long defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        return json.optLong(name, defaultValue);
    }

    // ---- Android services

    /**
     * True when the app's manifest requests every one of the permissions.
     */
    public static boolean androidCheckUsePermission(Context context, String[] permissions) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requested = info.requestedPermissions;
            if (requested == null) {
                return permissions.length == 0;
            }
            return Arrays.asList(requested).containsAll(Arrays.asList(permissions));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The device id, "" when the system does not give it.
     */
    @SuppressWarnings("deprecation")
    public static String androidIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return V(tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The subscriber id, "" when the system does not give it.
     */
    public static String androidIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return V(tm.getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void androidDail(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
