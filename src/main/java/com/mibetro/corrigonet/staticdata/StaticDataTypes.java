/*
 * Registry that maps each static data class to the short XML type name used in requests and
 * replies, with an optional minimum server version. A static block fills two maps, one for each
 * lookup direction. buildMessages creates one StaticDataMessage per type, either for every
 * registered type the session's server supports or for a given list of type names. The maps are
 * written only during class initialization and are only read after that.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.corrigonet.jcservice.Session;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;
import mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class StaticDataTypes {

    private static final String TAG = "StaticDataTypes";

    /**
     * Maps each class to its type info. StaticDataMessage reads it for the request name, and
     * buildMessages reads it for the version filter.
     */
    private static final Map<Class<? extends StaticData>, StaticDataTypeInfo> _clazzToType = new HashMap<>();
    /**
     * Reverse lookup from XML type name to class. If a name were registered twice, only the last
     * class would be kept.
     */
    private static final Map<String, Class<? extends StaticData>> _typeToClazz = new HashMap<>();

    static {
        registerRequestType("lc", LaborCode.class);
        registerRequestType("wst", SubType.class);
        registerRequestType("p", Priority.class);
        registerRequestType("id", Disposition.class);
        registerRequestType("w", WorkflowSettings.class);
        registerRequestType("ar", ActionReason.class);
        registerRequestType("rc", RepairCode.class);
        registerRequestType("wcf", WOCustomFieldMetaData.class);
        registerRequestType("aam", AssetAttributeMetaData.class);
        registerRequestType("ws", WONService.class);
        registerRequestType("sp", Specialty.class);
        registerRequestType("ics", InternalCostsStatus.class);
        registerRequestType("ple", ProcedureException.class);
        registerRequestType("trm", Terminology.class);
        registerRequestType("apis", VendorInvoiceStatus.class);
        registerRequestType("lng", LanguageLocale.class);
        registerRequestType("spg", SpecialtyGroup.class);
        registerRequestType("amt", AssetModelType.class);
        registerRequestType("ctry", Country.class);
        registerRequestType("cur", Currency.class);
        registerRequestType("cr", CurrencyRate.class);
        registerRequestType("pcf", ProcedureCustomFieldMetaData.class);
        registerRequestType("cntp", CustomerNoteType.class);
        registerRequestType("rftm", TestingMethod.class);
        registerRequestType("rfta", RefrigerantTransactionType.class);
        registerRequestType("ccat", EstimateItemCategory.class, ServerVersionHelper.SERVER_VERSION_96); //only requested from server 9.6 on
    }

    private static void registerRequestType(String xmlTypeName, Class<? extends StaticData> cls) {
        registerRequestType(xmlTypeName, cls, null);
    }

    /**
     * A null minVersion means the type is requested from every server.
     */
    private static void registerRequestType(String xmlTypeName, Class<? extends StaticData> cls, ServerVersion minVersion) {
        _clazzToType.put(cls, new StaticDataTypeInfo(cls, xmlTypeName, minVersion));
        _typeToClazz.put(xmlTypeName, cls);
    }

    public static List<StaticDataMessage<? extends StaticData>> buildMessages(Session session) {
        ArrayList<StaticDataMessage<? extends StaticData>> res = new ArrayList<>();

        // Iterates in HashMap order, so the messages do not follow registration order.
        for (Map.Entry<Class<? extends StaticData>, StaticDataTypeInfo> entry : _clazzToType.entrySet()) {
            ServerVersion minVersion = entry.getValue().minVersion;
            // A type with a minimum version is skipped unless isServerAtLeast9x accepts the
            // session's server version. For example, EstimateItemCategory is included only when
            // the check passes for SERVER_VERSION_96.
            if (minVersion != null && !ServerVersionHelper.isServerAtLeast9x(session.getServerVersion(), minVersion)) {
                continue;
            }
            res.add(new StaticDataMessage<>(entry.getKey()));
        }

        return res;
    }

    public static List<StaticDataMessage<? extends StaticData>> buildMessages(List<String> xmlTypeNames) {
        ArrayList<StaticDataMessage<? extends StaticData>> res = new ArrayList<>();

        for (String typeName : xmlTypeNames) {
            // Unknown names are logged and skipped, so the result can be shorter than the input
            // list.
            Class<? extends StaticData> cls = _typeToClazz.get(typeName);
            if (cls != null) {
                res.add(new StaticDataMessage<>(cls));
            } else {
                Timber.e("Unknown static data type: %s", typeName);
            }
        }

        return res;
    }

    /**
     * Returns null for a class that was never registered.
     */
    public static StaticDataTypeInfo getRequestTypeInfo(Class<? extends StaticData> cls) {
        return _clazzToType.get(cls);
    }

    /**
     * Fixed description of one registration: the class, its XML name and the optional minimum
     * server version.
     */
    public static class StaticDataTypeInfo {
        public final Class<? extends StaticData> clazz;
        public final String xmlTypeName;
        public final ServerVersion minVersion;

        public StaticDataTypeInfo(Class<? extends StaticData> clazz, String xmlTypeName, ServerVersion minVersion) {
            this.clazz = clazz;
            this.xmlTypeName = xmlTypeName;
            this.minVersion = minVersion;
        }
    }
}
