/*
 * Empty serializable root type, letting subclasses and their fields go through Java serialization.
 */
package com.meltara.cmbsteward.bean;

import java.io.Serializable;

public class StewardBaseItemBean  implements Serializable {

}
