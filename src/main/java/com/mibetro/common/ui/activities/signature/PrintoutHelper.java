/*
 * Lays out the text of a work order printout through a PrintoutBuilder, in two variants: BASE for
 * a single work order, and SIGNED for one or more work orders plus signer details. Both public
 * entry points funnel into buildPrintout, which always lists the work order numbers, adds
 * per-order content only when exactly one order is given, and for SIGNED appends the date and
 * signer name. Whether a signed single-order printout shows full details or only the status
 * depends on the server version. Each draw call goes straight to the builder, so call order is the
 * order on the printout.
 */
package com.mibetro.common.ui.activities.signature;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.mibetro.corrigonet.staticdata.PrintoutCfg;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.ui.wo.signature.PrintoutBuilder;
import com.mibetro.corrigonet.wo.WOItem;
import com.mibetro.corrigonet.wo.WONote;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PrintoutHelper
{
    private PrintoutHelper()
    {
        super();
    }

    /**
     * Wraps the single order in a list and passes no signature name, which buildPrintout only
     * reads for SIGNED.
     */
    public static void buildBasePrintout(final MibetroContext context, final PrintoutBuilder builder,
                                         final WorkOrder workOrder,
                                         final CurrencyValue totalExpense)
    {
        buildPrintout(context, builder, PrintoutVariant.BASE, Collections.singletonList(workOrder), totalExpense, null);
    }

    public static void buildSignedPrintout(final MibetroContext context, final PrintoutBuilder builder,
                                           final List<WorkOrder> workOrders,
                                           final CurrencyValue totalExpense, final String name)
    {
        buildPrintout(context, builder, PrintoutVariant.SIGNED, workOrders, totalExpense, name);
    }

    private static void buildPrintout(final MibetroContext context, final PrintoutBuilder builder,
                                      final PrintoutVariant variant,
                                      final List<WorkOrder> workOrders,
                                      final CurrencyValue totalExpense, final String signatureName)
    {
        drawWorkOrderNumbers(builder, workOrders);

        // Details appear only for exactly one order; with two orders, A and B, the printout shows
        // just the line "A, B", followed, for SIGNED, by the date and signer.
        if (workOrders.size() == 1)
        {
            WorkOrder athensWorkOrder = workOrders.get(0);

            // When ServerVersionHelper says signed printouts should not contain all fields, a
            // signed printout gets the status only; otherwise, and always for BASE, the full
            // details are drawn.
            if (variant == PrintoutVariant.SIGNED &&
                !ServerVersionHelper.shouldSignedPrintoutContainAllFields(context.getSession().getServerVersion()))
            {
                drawWorkOrderStatus(context, builder, athensWorkOrder);
            }
            else
            {
                drawWorkOrderDetails(context, builder, variant, athensWorkOrder, totalExpense);
            }
        }

        // Signed printouts end with the date, signer and a big spacer even when several orders are
        // listed.
        if (variant == PrintoutVariant.SIGNED)
        {
            drawCurrentDate(context, builder);
            builder.drawKeyValueText(LS.fromResId(R.string.signature__printout_signed_by), signatureName);
            builder.drawBigSpacer();
        }
    }

    private static void drawWorkOrderNumbers(final PrintoutBuilder builder, final List<WorkOrder> workOrders)
    {
        List<String> values = new ArrayList<String>(workOrders.size());
        for (WorkOrder o : workOrders)
        {
            values.add(o.getNumber());
        }

        // The label is singular for one order and plural otherwise; numbers are joined with a
        // comma and a space, for example "A1, A2".
        builder.drawKeyValueText(LS.fromResId(workOrders.size() == 1 ? R.string.wo_number : R.string.wo_numbers),
                                 StringTools.joinList(values, ", "));
    }

    private static void drawWorkOrderStatus(final MibetroContext context, final PrintoutBuilder builder,
                                            final WorkOrder workOrder)
    {
        // The status supplies a displayable name that the context resolves to text.
        builder.drawKeyValueText(LS.fromResId(R.string.status),
                                 context.getString(workOrder.getStatus().getDisplayableName()));
    }

    private static void drawCurrentDate(final MibetroContext context, final PrintoutBuilder builder)
    {
        // The time is read from CurrentTimeProvider when this line is drawn, not when the work
        // order was completed.
        builder.drawKeyValueText(LS.fromResId(R.string.date_time),
                                 context.getString(DateTools.formatDate(CurrentTimeProvider.currentLocalTime())));
    }

    private static void drawWorkOrderDetails(final MibetroContext context, final PrintoutBuilder builder,
                                             final PrintoutVariant variant,
                                             final WorkOrder workOrder,
                                             final CurrencyValue totalExpense)
    {
        StaticDataManager staticData = context.getStaticData();

        builder.drawKeyValueText(LS.fromResId(R.string.company),
                                 context.getSession().getCredentials().getCompany());
        // Signed printouts get their date at the end in buildPrintout, so it is skipped here to
        // avoid printing it twice.
        if (variant != PrintoutVariant.SIGNED)
        {
            drawCurrentDate(context, builder);
        }
        builder.drawSpacer();

        builder.drawKeyValueText(LS.fromResId(R.string.customer_name), wrapNA(context, workOrder.getCustomerName()));
        // Multi-line addresses are flattened onto one comma-separated line; unlike the
        // neighbouring fields, this one is not passed through wrapNA.
        builder.drawKeyValueText(LS.fromResId(R.string.customer_address),
                                 StringTools.replaceNewLinesWithCommas(workOrder.getAddress()));
        builder.drawSpacer();

        builder.drawKeyValueText(LS.fromResId(R.string.contact_person), wrapNA(context, workOrder.getContactName()));
        builder.drawKeyValueText(LS.fromResId(R.string.contact_address), wrapNA(context, workOrder.getContactAddress()));
        builder.drawSpacer();

        builder.drawKeyValueText(LS.fromResId(R.string.po_number), wrapNA(context, workOrder.getPoNumber()));
        builder.drawSpacer();

        drawWorkOrderStatus(context, builder, workOrder);

        // The OrUnknown lookups return an entry even for an id that is not found, so a displayable
        // name is always available.
        StaticData wosubtype = staticData.getSubTypeOrUnknown(workOrder.getSubTypeId());
        builder.drawKeyValueText(LS.fromResId(R.string.sub_type), context.getString(wosubtype.getDisplayableName()));

        StaticData priority = staticData.getPriorityOrUnknown(workOrder.getPriorityId());
        builder.drawKeyValueText(LS.fromResId(R.string.priority), context.getString(priority.getDisplayableName()));
        builder.drawSpacer();

        // Draw work order tasks
        builder.drawSectionHeaderText(LS.fromResId(R.string.wo_tasks));
        // Small spacers go only between tasks, never before the first one.
        boolean firstTask = true;
        for (WOItem woItem : workOrder.getItems())
        {
            if (!firstTask)
            {
                builder.drawSmallSpacer();
            }
            builder.drawKeyValueText(LS.fromResId(R.string.woasset),
                                     woItem.getAssetName());
            builder.drawKeyValueText(LS.fromResId(R.string.task), woItem.getTaskName());
            builder.drawKeyValueText(LS.fromResId(R.string.comments), wrapNA(context, woItem.getComments()));

            firstTask = false;
        }

        // The completion note line is drawn only when the note has text.
        if (!StringTools.isEmpty(workOrder.getCompletionNoteText()))
        {
            builder.drawKeyValueText(LS.fromResId(R.string.completion_note), workOrder.getCompletionNoteText());
        }

        // Draw public notes
        final List<WONote> publicNotes = workOrder.getSortedPublicNotes();
        // The whole public-notes section, header included, is skipped when there are no public
        // notes.
        if (publicNotes.size() > 0)
        {
            builder.drawSectionHeaderText(LS.fromResId(R.string.public_notes));

            boolean firstNote = true;
            for (WONote publicNote : publicNotes)
            {
                if (!firstNote)
                {
                    builder.drawSmallSpacer();
                }

                // Each note prints its signature followed by a colon on one line and its text on
                // the next.
                builder.drawLeftAlignedText(LS.concat(publicNote.getSignature(), LS.fromString(":")));
                builder.drawLeftAlignedText(LS.fromString(publicNote.getText()));
                firstNote = false;
            }
            builder.drawSpacer();
        }

        // Draw total expenses
        final Session session = context.getSession();
        // Total expense needs all three conditions: server support, the BASIC_WITH_TOTAL_EXPENSE
        // printout setting and session permission to view it.
        if (ServerVersionHelper.isPrintoutWithTotalExpenseSupported(session.getServerVersion()) &&
            context.getWorkflowSettings().getPrintoutCfg() == PrintoutCfg.BASIC_WITH_TOTAL_EXPENSE &&
            session.canViewTotalExpense())
        {
            builder.drawKeyValueText(LS.fromResId(R.string.total_expenses),
                                     wrapNA(context, context.getString(LS.formatMoney(totalExpense))));
        }
    }

    /**
     * Routes the value through LS.valueOrNA and resolves the result to a plain string for the
     * builder.
     */
    private static String wrapNA(final MibetroContext context, final String value)
    {
        return context.getString(LS.valueOrNA(value));
    }

    public enum PrintoutVariant
    {
        BASE,
        SIGNED
    }
}
