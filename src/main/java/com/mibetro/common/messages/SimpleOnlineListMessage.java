/*
 * List message that parses each response child element with the given tag into an instance of the
 * given item class, so each item type needs no subclass of its own.
 */
package com.mibetro.common.messages;

import com.mibetro.common.jcservice.XmlResponseElement;

import java.util.ArrayList;

public class SimpleOnlineListMessage<T extends OnlineListDataObject> extends
        BaseOnlineListMessage<T> {

    private final Class<T> _clazz;
    private final String _childXmlTag;

    public SimpleOnlineListMessage(String tagName, Class<T> clazz, String childXmlTag) {
        super(tagName);
        _clazz = clazz;
        _childXmlTag = childXmlTag;
    }

    @Override
    public ArrayList<T> parseChildren(XmlResponseElement responseElement) {
        // Parsing uses the current session from the message's context.
        return responseElement.parseList(getContext().getSession(), _childXmlTag, _clazz);
    }
}
