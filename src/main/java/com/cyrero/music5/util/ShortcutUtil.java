/*
 * Adds a home-screen shortcut for an activity through the launcher install and uninstall
 * broadcasts, and first looks for an existing one to avoid adding a duplicate. To look, it
 * resolves the default home package and collects that package's providers whose authority ends in
 * ".settings" and whose permissions end in READ_SETTINGS or WRITE_SETTINGS. It then queries each
 * provider's favorites table for a row carrying the app's icon resource name. A once-only flag in
 * the default shared preferences, set only for the app-name shortcut, stops later calls from
 * repeating this work.
 */
package com.cyrero.music5.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cyrero.music5.R;

import java.util.ArrayList;

public class ShortcutUtil {

    public static final String KEY_SHORTCUT = "key_shortcut";
    public static final String KEY_LAST_SHORTCUT = "key_last_shortcut";

    public static String getCurLauncher(Context aContext) {
        String vRet = "";

        if (aContext != null) {
            Intent vIntent = new Intent(Intent.ACTION_MAIN);
            vIntent.addCategory(Intent.CATEGORY_HOME);
            PackageManager vMgr =aContext.getPackageManager();
            if (vMgr != null) {
                ResolveInfo vResInfo = vMgr.resolveActivity(vIntent, 0);
                if (vResInfo != null && vResInfo.activityInfo != null && vResInfo.activityInfo.packageName != null) {
                    // A home resolution owned by the system package "android" does not name a
                    // launcher, so the result stays empty and callers skip the check.
                    if (!vResInfo.activityInfo.packageName.equals("android")) {
                        vRet = vResInfo.activityInfo.packageName;
                    }
                }
            }
        }

        return vRet;
    }

    public static boolean isShortcutExt(Context aContext, String aShortcutName,int iconId) {
        boolean vRet = false;
        // The name only decides whether the check runs. The query below matches on the icon
        // resource alone, so any favorite with this icon counts, whatever its title.
        if (aContext == null || TextUtils.isEmpty(aShortcutName)) {
            return vRet;
        }
        Cursor vCursor = null;
        ContentResolver vCtResolver = aContext.getContentResolver();
        String vLauncherName = getCurLauncher(aContext);
        if (TextUtils.isEmpty(vLauncherName) || vCtResolver == null) {
            return vRet;
        }
        ArrayList<String> vAuthortys = getAuthorFromLauncherByPer(aContext, vLauncherName);
        if (vAuthortys != null && vAuthortys.size() > 0) {
            // query each launcher settings provider for a favorite with our icon
            StringBuilder vUriStr = new StringBuilder();
            for (String vTmp : vAuthortys) {
                vUriStr.delete(0, vUriStr.length());
                vUriStr.append("content://");
                vUriStr.append(vTmp);
                vUriStr.append("/favorites?notify=true");
                Uri vUri = Uri.parse(vUriStr.toString());
                try {
                    vCursor = vCtResolver.query(vUri, new String[] {"iconResource"},
                            "iconResource" + "=? ",
                            new String[] {Intent.ShortcutIconResource.fromContext(aContext,iconId).resourceName},
                            null);
                    if (vCursor != null) {
                        // Any matching row ends the search with true. An empty cursor is closed
                        // and the next authority is tried.
                        if (vCursor.getCount() > 0) {
                            if (!vCursor.isClosed()) {
                                vCursor.close();
                            }
                            return true;
                        } else {
                            if (!vCursor.isClosed()) {
                                vCursor.close();
                                vCursor = null;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failed query, such as one denied for lack of permission to read the
                    // launcher's provider, is logged and the loop moves on, so an unreadable
                    // provider counts as no match.
                    e.printStackTrace();
                    if (vCursor !=  null && !vCursor.isClosed()){
                        vCursor.close();
                        vCursor = null;
                    }
                }
            }
        }
        return vRet;
    }

    private static ArrayList<String> getAuthorFromLauncherByPer(Context aContext, String aLauncherPkgName) {
        ArrayList<String> vRet = new ArrayList<String>();
        if (aContext == null || TextUtils.isEmpty(aLauncherPkgName)) {
            return vRet;
        }

        PackageManager vMgr =aContext.getPackageManager();
        if (vMgr == null) {
            return vRet;
        }
        try {
            PackageInfo vPkgInfo = vMgr.getPackageInfo(aLauncherPkgName, PackageManager.GET_PROVIDERS);
            if (vPkgInfo != null) {
                if (vPkgInfo.providers != null && vPkgInfo.providers.length > 0) {
                    ProviderInfo[] vProInfo = vPkgInfo.providers;

                    for (ProviderInfo vInfo : vProInfo) {
                        // Skips empty authorities and ones already collected, so each authority is
                        // queried at most once.
                        if (TextUtils.isEmpty(vInfo.authority) || vRet.contains(vInfo.authority)) {
                            continue;
                        }

                        if (vInfo.readPermission != null && vInfo.readPermission.endsWith("READ_SETTINGS")
                                && vInfo.authority.endsWith(".settings")) {
                            vRet.add(vInfo.authority);
                        }

                        // A provider guarded only by the write permission still qualifies. The
                        // contains check stops an authority that matches both rules from being
                        // added twice, so one with READ_SETTINGS and WRITE_SETTINGS is listed
                        // once.
                        if (vInfo.writePermission != null && vInfo.writePermission.endsWith("WRITE_SETTINGS")
                                && !vRet.contains(vInfo.authority)  && vInfo.authority.endsWith(".settings")) {
                            vRet.add(vInfo.authority);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An unknown package or any lookup failure returns the list as built so far, possibly
            // empty, which makes isShortcutExt report false.
            e.printStackTrace();
        }

        return vRet;

    }

    public static boolean createShortcut(int aNameId, int aIconId, Class<?> cls,
                                         Context context) {
        boolean vRet = false;

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The flag lives in the default preferences file, not SettingsUtil's file. Once it is
        // true, the method returns true without contacting the launcher.
        boolean isCreated = sp.getBoolean(KEY_SHORTCUT, false);

        if (!isCreated) {
            SharedPreferences.Editor editor = sp.edit();

            String name = null;
            if(aNameId == R.string.app_name){
                // Only for the app name is the previously recorded title also checked. For other
                // names, name stays null, so the second isShortcutExt returns false and the first
                // check alone decides.
                name = sp.getString(KEY_LAST_SHORTCUT, null);
            }
            if(!isShortcutExt(context,context.getString(aNameId), aIconId) && !isShortcutExt(context,name,aIconId)){

                // Sends an uninstall for the same name and target before the install, which
                // together with duplicate=false asks the launcher to end up with a single copy.
                deleteShortCut(context, aNameId, cls);
                vRet = true;

                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setClass(context, cls);
                // Only the app-name shortcut records its title and sets the once-only flag. A
                // shortcut for any other name is sent again on every call that finds no icon
                // match.
                if(aNameId == R.string.app_name){
                    editor.putString(KEY_LAST_SHORTCUT, context.getString(aNameId));
                    editor.apply();
                    editor.putBoolean(KEY_SHORTCUT, true);
                    editor.apply();
                }
                // The target must carry the same package, class and MAIN action as the one built
                // in deleteShortCut, so the launcher can match the two broadcasts.
                intent.setAction("android.intent.action.MAIN");
                Intent shortcut = new Intent(
                        "com.android.launcher.action.INSTALL_SHORTCUT");
                shortcut.putExtra("duplicate", false);

                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                        context.getString(aNameId));
                Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                        context, aIconId);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        iconResource);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                context.sendBroadcast(shortcut);
            }
        }
        // True when the flag was already set or an install was broadcast now. False when a
        // matching icon was found, and then nothing is recorded.
        return isCreated || vRet;
    }

    public static void deleteShortCut(Context context, int aNameId, Class<?> cls) {
        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getString(aNameId));

        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setClass(context, cls);
        intent.setAction("android.intent.action.MAIN");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        context.sendBroadcast(shortcut);
    }
}
