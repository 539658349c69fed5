package br.com.bellalio.wifi.library.logger.handler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * What the portal's XML handlers share: each element's trimmed text is handed to onElement with
 * the element's name (the local name, or the qualified one without namespaces).
 */
abstract class ElementTextHandler extends DefaultHandler {

    private final StringBuilder text = new StringBuilder();

    protected abstract void onElement(String name, String value);

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        onElement(localName != null && !localName.isEmpty() ? localName : qName, text.toString().trim());
        text.setLength(0);
    }
}
