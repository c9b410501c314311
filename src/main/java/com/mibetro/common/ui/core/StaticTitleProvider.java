/*
 * Factories for TitleProviders whose titles are fixed at creation and ignore the MibetroContext
 * and data holder they receive. Only the title-only factories return StaticTitleProvider
 * instances; the subtitle and historical variants return other TitleProvider implementations.
 */
package com.mibetro.common.ui.core;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.corrigonet.MibetroContext;

import java.io.Serializable;

public abstract class StaticTitleProvider extends SimpleTitleProvider<IDataHolder> {
    /**
     * Private, so the only subclasses are the anonymous ones fromLS creates.
     */
    private StaticTitleProvider() {
    }

    /**
     * The args go into the LS together with the resource id.
     */
    public static StaticTitleProvider fromResId(int resId, final Serializable... args) {
        return fromLS(LS.fromResId(resId, args));
    }

    public static StaticTitleProvider fromLS(final LS title) {
        return new StaticTitleProvider() {
            public LS getSimpleScreenTitle() {
                return title;
            }
        };
    }

    /**
     * Returns a FullStaticTitleProvider rather than a StaticTitleProvider, so callers get only the
     * TitleProvider interface.
     */
    public static TitleProvider<IDataHolder> fromLS(final LS title, final LS subtitle) {
        return new FullStaticTitleProvider(title, subtitle);
    }

    /**
     * Both overloads build a new CompositeTitle from the same title and flag on every call.
     */
    public static TitleProvider<IDataHolder> fromLSWithHistoricalSubtitle(final LS title, final boolean isHistorical) {
        return new TitleProvider<IDataHolder>() {
            public CompositeTitle getScreenTitle(MibetroContext context) {
                return new CompositeTitle(title, isHistorical);
            }

            public CompositeTitle getScreenTitle(MibetroContext context, IDataHolder data) {
                return new CompositeTitle(title, isHistorical);
            }
        };
    }

    public static TitleProvider<IDataHolder> fromStringWithHistoricalSubtitle(String title, boolean isHistorical) {
        return fromLSWithHistoricalSubtitle(LS.fromString(title), isHistorical);
    }

    public static TitleProvider<IDataHolder> fromResIdWithHistoricalSubtitle(final int resId, final boolean isHistorical) {
        return fromLSWithHistoricalSubtitle(LS.fromResId(resId), isHistorical);
    }

    /**
     * Final, so subclasses supply only the no-argument title; the data holder is ignored.
     */
    public final LS getSimpleScreenTitle(IDataHolder data) {
        return getSimpleScreenTitle();
    }

    /**
     * Holds a fixed title and subtitle, and both getScreenTitle overloads return that same pair.
     */
    public static class FullStaticTitleProvider implements TitleProvider<IDataHolder> {
        private final LS _title;
        private final LS _subtitle;

        public FullStaticTitleProvider(LS title, LS subTitle) {
            _title = title;
            _subtitle = subTitle;
        }

        public CompositeTitle getScreenTitle(MibetroContext context) {
            return new CompositeTitle(_title, _subtitle);
        }

        public CompositeTitle getScreenTitle(MibetroContext context, IDataHolder dataHolder) {
            return new CompositeTitle(_title, _subtitle);
        }
    }
}
