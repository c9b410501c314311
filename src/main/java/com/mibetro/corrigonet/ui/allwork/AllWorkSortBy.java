/*
 * Defines the sort fields of the all-work list, each pairing a display name resource with the
 * value sent as the XML sort attribute. getAvailableValues returns them in declaration order,
 * leaving out the ones isAvailable rejects.
 */
package com.mibetro.corrigonet.ui.allwork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.sorting.OnlineSortBy;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum AllWorkSortBy implements OnlineSortBy {
  WO_NUMBER(2131820879, "n"),
  DATE_CREATED(2131821117, "cd"),
  ON_SITE_BY_DATE(2131821121, "osbd"),
  DUE_BY(2131821119, "dd"),
  PRIORITY(2131821122, "p"),
  FLAGGED(2131821120, "fl"),
  CUSTOMER_AND_LOCATION(2131821118, "csl"),
  COMPLETION_DATE(2131821116, "lcadu"),
  SCHEDULED_START_DATE(2131821123, "sd");

  private final LS _displayableName;
  private final String _xmlAttrValue;

  AllWorkSortBy(int displayableNameResId, String xmlAttrValue) {
    _displayableName = LS.fromResId(displayableNameResId);
    _xmlAttrValue = xmlAttrValue;
  }

  @Override
  public LS getDisplayableName() {
    return _displayableName;
  }

  @Override
  public String getXmlAttrValue() {
    return _xmlAttrValue;
  }

  public static List<AllWorkSortBy> getAvailableValues(BaseContext context) {
    return Arrays.stream(AllWorkSortBy.values()).filter(sortBy -> isAvailable(sortBy, context)).collect(Collectors.toList());
  }

  /**
   * The context is never consulted: scheduled start date and date created are always excluded, and
   * the other seven values are always offered.
   */
  private static boolean isAvailable(AllWorkSortBy sortBy, BaseContext context) {
    switch (sortBy) {
      case SCHEDULED_START_DATE:
      case DATE_CREATED:
        return false;
      default:
        return true;
    }
  }
}
