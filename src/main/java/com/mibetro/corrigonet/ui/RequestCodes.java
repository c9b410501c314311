/*
 * Defines activity and permission request codes as ints taken from UniqueIdGenerator when the
 * class is first initialized. They add to the codes inherited from CommonRequestCodes.
 */
package com.mibetro.corrigonet.ui;

import com.mibetro.common.ui.CommonRequestCodes;
import com.mibetro.common.utils.UniqueIdGenerator;

public final class RequestCodes extends CommonRequestCodes {
  /**
   * The class only holds constants, so it is never instantiated.
   */
  private RequestCodes() {
  }

  /**
   * These values come from method calls, so they are not compile-time constants: they cannot be
   * case labels in a switch and must be compared with if or equality checks. Each field takes the
   * next id in declaration order during class initialization. A code's number therefore depends on
   * how many ids were generated before this class loaded and on where the field sits in this list.
   * Adding a field at the end leaves the order of the earlier ones as it is.
   */
  public static final int
    WIZARD_MANGER_CREATE_WO = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_CUSTOM_FIELD = UniqueIdGenerator.generateNextGlobalId(),
    GET_CAMERA_IMAGE = UniqueIdGenerator.generateNextGlobalId(),
    GET_GALLERY_IMAGE = UniqueIdGenerator.generateNextGlobalId(),
    RECORD_SOUND = UniqueIdGenerator.generateNextGlobalId(),
    SCAN_BARCODE = UniqueIdGenerator.generateNextGlobalId(),
    SCAN_TAG = UniqueIdGenerator.generateNextGlobalId(),
    ACTION_MANAGER_GO_BACK = UniqueIdGenerator.generateNextGlobalId(),
    PRODUCT_SEARCH_SCAN_BARCODE = UniqueIdGenerator.generateNextGlobalId(),
    ADD_COST = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_COST = UniqueIdGenerator.generateNextGlobalId(),
    WON_PROVIDERS_SEARCH_SETTINGS = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_ASSIGNMENT = UniqueIdGenerator.generateNextGlobalId(),
    SELECT_IMPAIRMENT_TYPE = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_DESCRIPTION_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_REASON_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_DURATION_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_LABOR_CODE_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_START_DATE_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_END_DATE_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    CONFIRM_IMPAIRMENT_NOTIFICATIONS_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    SYSTEM_GPS_SETTING_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    CHANGE_SCOPE_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    SELECT_COUNTRY_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_LABOR_WARRANTY_TERM_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_MATERIALS_WARRANTY_TERM_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_OTHER_WARRANTY_TERM_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_WARRANTY_DESCRIPTION_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_WARRANTY_DETAILS_REQUEST_CODE = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_WARRANTY_CONTACT = UniqueIdGenerator.generateNextGlobalId(),
    CAMERA_PERMISSION = UniqueIdGenerator.generateNextGlobalId(),
    RECORD_AUDIO_PERMISSION = UniqueIdGenerator.generateNextGlobalId(),
    LOCATION_PERMISSION = UniqueIdGenerator.generateNextGlobalId(),
    SELECT_CUSTOMER_NOTE_TYPE = UniqueIdGenerator.generateNextGlobalId(),
    EDIT_ESTIMATE_DETAILS = UniqueIdGenerator.generateNextGlobalId(),
    SELECT_WORK_ORDERS = UniqueIdGenerator.generateNextGlobalId(),
    PICK_LIST = UniqueIdGenerator.generateNextGlobalId(),
    SELECT_CORRECTIVE_WORK_TASK = UniqueIdGenerator.generateNextGlobalId();
}
