/*
 * A single method: the item count of one My Work category, as a long.
 */
package com.mibetro.corrigonet.wo.mywork;

/**
 * Answers how many items one My Work category holds.
 */
public interface MyWorkCategoryQueryBuilder {
    long getCount();
}
