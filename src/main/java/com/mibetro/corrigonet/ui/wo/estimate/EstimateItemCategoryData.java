/*
 * Value key for grouping estimate items: two instances are equal when both id and title match, and
 * hashCode agrees with that, so it works as a HashMap key.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

public class EstimateItemCategoryData {

    private final int _id;
    private final String _title;

    public EstimateItemCategoryData(int id, String title) {
        _id = id;
        _title = title;
    }

    public int getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EstimateItemCategoryData that = (EstimateItemCategoryData) obj;
        return _id == that._id && _title.equals(that._title);

    }

    @Override
    public int hashCode() {
        // The title must not be null, since both this and equals call methods on it.
        int result = 31 + _id;
        result = 31 * result + _title.hashCode();
        return result;
    }
}
