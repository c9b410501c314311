/*
 * Walks the sibling elements at one depth of an XML pull parser and yields one XmlResponseElement
 * per start tag, each of which must carry the expected name. A four-value state drives it. hasNext
 * steps the shared parser to the next tag and records HasMore or End. next wraps the current start
 * tag and marks StartedNeedCheck, and the following check first skips to that element's closing
 * tag before looking for the next sibling. Each returned element shares the parser, so advancing
 * the iterator moves past any part of the previous element that was not read.
 */
package com.mibetro.common.jcservice;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class XmlResponseElementIterator implements Iterator<XmlResponseElement> {
	private XmlPullParser _parser;
	private final String _expectedTag;
	private final int _expectedDepth;
	private XmlNextChildState _nextChildState = XmlNextChildState.NotStarted;

	public XmlResponseElementIterator(XmlPullParser parser, String expectedTag, int expectedDepth) {
		_parser = parser;
		_expectedTag = expectedTag;
		_expectedDepth = expectedDepth;
	}

	/**
	 * Returns the cached answer for HasMore and End, so repeated hasNext calls leave the parser
	 * where it is. After an element has been handed out, it first skips to that element's closing
	 * tag. Any failure while stepping is rethrown unchecked.
	 */
	private boolean calculateNextState() {
		if (XmlNextChildState.HasMore == _nextChildState) {
			return true;
		}
		if (XmlNextChildState.End == _nextChildState) {
			return false;
		}
		if (XmlNextChildState.StartedNeedCheck == _nextChildState) {
			findNextClosingTag(_expectedDepth, _expectedTag);
		}
		try {
			XmlResponseElement.findNextTagSafe(_parser);
			// Only a start tag counts as a further sibling; any other event, such as the parent's
			// end tag, ends the walk.
			boolean hasNext = XmlPullParser.START_TAG == _parser.getEventType();
			_nextChildState = hasNext ? XmlNextChildState.HasMore : XmlNextChildState.End;
			return hasNext;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * True once the position has been checked for a further sibling (HasMore or End). False before
	 * the first check or right after next has handed out an element.
	 */
	public boolean hasMoved() {
		switch (_nextChildState) {
		case HasMore:
		case End:
			return true;
		case NotStarted:
		case StartedNeedCheck:
			return false;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean hasNext() {
		return calculateNextState();
	}

	@Override
	public XmlResponseElement next() {
		if (XmlNextChildState.End == _nextChildState) {
			throw new NoSuchElementException();
		}
		if (XmlNextChildState.HasMore == _nextChildState || calculateNextState()) {
			assertAtLeastExpectedDepth(_expectedDepth);
			XmlResponseElement.requireStartElement(_parser, _expectedTag);
			XmlResponseElement element = new XmlResponseElement(_parser, this);
			_nextChildState = XmlNextChildState.StartedNeedCheck;
			return element;
		} else {
			throw new NoSuchElementException();
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	public void findNextClosingTag(int depth, String tagName) {
		assertAtLeastExpectedDepthOrEndTag(depth);
		try {
			// An end tag reports the same depth as its start tag, so the loop passes every deeper
			// event and stops on the matching end tag. Example: for expected depth 2, an item
			// start tag at depth 2 with a child at depth 3 is stepped past until the item end tag,
			// reported at depth 2.
			while (_parser.getDepth() > depth || (_parser.getDepth() == depth && _parser.getEventType() != XmlPullParser.END_TAG)) {
				XmlResponseElement.findNextTagSafe(_parser);
			}
			assertAtLeastExpectedDepthOrEndTag(depth);
		} catch (XmlPullParserException e) {
			throw new RuntimeException("Xml parsing failure", e);
		}
		if (tagName != null) {
			XmlResponseElement.require(_parser, XmlPullParser.END_TAG, tagName);
		}
	}

	/**
	 * Throws when the parser is already shallower than the given depth, meaning it has left the
	 * element being walked.
	 */
	public void assertAtLeastExpectedDepthOrEndTag(int depth) {
		if (depth > _parser.getDepth()) {
			throw new IllegalStateException("Parser has already been moved to some parent element " + _parser.getPositionDescription());
		}
	}

	public void assertAtLeastExpectedDepth(int depth) {
		if (depth > _parser.getDepth()) {
			throw new IllegalStateException("Parser has already been moved to some parent element " + _parser.getPositionDescription());
		}
	}

	public enum XmlNextChildState {
		NotStarted, StartedNeedCheck, HasMore, End
	}

}
