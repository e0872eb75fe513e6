/*
 * Keeps a fixed table of device rules, each naming a ROM, an optional model and one permission,
 * built once in an eagerly created singleton. checkSpecialOS reports whether any rule for the
 * given permission matches the running device, using OSUtils.check and OSUtils.checkModel.
 * PermissionCheckUtils uses that answer to decide whether a platform grant must be confirmed by a
 * real probe.
 */
package com.meldenix.ccd.library.util;

import android.Manifest;

import java.util.ArrayList;
import java.util.List;

class PermissionOfSpecialOSUtils {
    private static final PermissionOfSpecialOSUtils ourInstance = new PermissionOfSpecialOSUtils();
    private List<SpecialPermission> specialPermissions = new ArrayList<>();

    static PermissionOfSpecialOSUtils getInstance() {
        return ourInstance;
    }

    private PermissionOfSpecialOSUtils() {
        // Both current rules target RECORD_AUDIO, which recordAudio can probe; the first passes a
        // null model.
        specialPermissions.add(new SpecialPermission("SMARTISAN", null, Manifest.permission.RECORD_AUDIO));
        specialPermissions.add(new SpecialPermission("OPPO", "OPPO R9s", Manifest.permission.RECORD_AUDIO));
    }

    /**
     * 判断当前系统和机型对该权限是否需要特殊处理
     *
     * @param permissionName 权限
     * @return boolean
     */
    boolean checkSpecialOS(String permissionName) {
        for (SpecialPermission specialPermission : specialPermissions) {
            if (specialPermission.permission.equals(permissionName)) {
                // A rule counts only when its permission equals the name and both the ROM and
                // model checks accept it; the first such rule ends the loop with true.
                if (OSUtils.check(specialPermission.rom) && OSUtils.checkModel(specialPermission.model)) {
                    return true;
                }
            }
        }
        return false;
    }

    private class SpecialPermission {
        String rom;
        String model;
        String permission;

        SpecialPermission(String rom, String model, String permission) {
            this.rom = rom;
            this.model = model;
            this.permission = permission;
        }
    }
}
