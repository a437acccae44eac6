package com.garleno.bean;

import java.io.Serializable;

/**
 * An entry of the appraisal list (appraiseList). The app reads no field of it.
 */
public class AppraiseUserListEntity implements Serializable {
}
