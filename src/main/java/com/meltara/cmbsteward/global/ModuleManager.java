/*
 * Collects the app's modules in moduleList: mountModules adds the single CommonModule, and
 * StewardApplication then walks listModules so each module registers its protocols.
 */
package com.meltara.cmbsteward.global;

import java.util.ArrayList;

/**
 * @描述: 模块管理者
 */

public class ModuleManager {
    public ModulesList moduleList = new ModulesList();

    /**
     * 将模块添加进入moduleList中
     */
    public final void mountModules() {
        moduleList.addModule(new CommonModule("通用模块"));
    }

    public class ModulesList {
        public ArrayList<BaseModule> listModules = new ArrayList();

        synchronized ModulesList addModule(BaseModule module) {
            if (module != null) {
                this.listModules.add(module);
            }
            return this;
        }
    }
}
