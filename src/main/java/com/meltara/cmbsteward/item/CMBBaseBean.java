package com.meltara.cmbsteward.item;

import java.io.Serializable;

/**
 * 作用:基础的序列化
 */

public class CMBBaseBean implements Serializable {
}
