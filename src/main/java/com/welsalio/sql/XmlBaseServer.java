package com.welsalio.sql;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welsalio.base.BaseServer;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Server speaking XML over {@link BaseServer}: a request is an XML document whose root's first
 * child holds the request type; the root element goes with that type to
 * {@link #handleRequest(int, Element)}, whose XML text is the response. A response is rooted in an
 * element named like the request's root; a request that fails while handled gets the error
 * response, one that is not XML gets an empty answer.
 */
public abstract class XmlBaseServer extends BaseServer {

    @NonNull
    private final Context context;
    @Nullable
    private String rootName;

    protected XmlBaseServer(@NonNull Context context, @NonNull String socketSuffix, @NonNull String socketPrefix,
                            @NonNull String tag) {
        super(socketSuffix, socketPrefix, tag);
        this.context = context.getApplicationContext();
    }

    @NonNull
    protected Context getContext() {
        return context;
    }

    @NonNull
    protected abstract String handleRequest(int packetType, @NonNull Element rootEl)
            throws TransformerException, ParserConfigurationException;

    @NonNull
    @Override
    protected byte[] handleRequest(@NonNull byte[] request) {
        rootName = null;
        String response = null;
        try {
            Element rootEl = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(request)).getDocumentElement();
            rootName = rootEl.getTagName();
            response = handleRequest(Integer.parseInt(getNodeText(rootEl.getFirstChild())), rootEl);
        } catch (Exception e) {
            if (rootName != null) {
                try {
                    response = createErrorResponse();
                } catch (Exception ignored) {
                }
            }
        }
        return response == null ? new byte[0] : response.getBytes(StandardCharsets.UTF_8);
    }

    /** A new document with the response root element. */
    @NonNull
    protected Element createRootElement() throws ParserConfigurationException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element rootEl = doc.createElement(rootName);
        doc.appendChild(rootEl);
        return rootEl;
    }

    @NonNull
    protected String documentToString(@NonNull Document doc) throws TransformerException {
        StringWriter writer = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
        return writer.toString();
    }

    /** The text inside a node, or null for a missing or empty node. */
    @Nullable
    protected String getNodeText(@Nullable Node node) {
        if (node == null || node.getFirstChild() == null) {
            return null;
        }
        return node.getTextContent();
    }

    @NonNull
    protected String createSuccessResponse() throws ParserConfigurationException, TransformerException {
        return createResponse(true);
    }

    @NonNull
    protected String createErrorResponse() throws ParserConfigurationException, TransformerException {
        return createResponse(false);
    }

    private String createResponse(boolean success) throws ParserConfigurationException, TransformerException {
        Element rootEl = createRootElement();
        rootEl.appendChild(rootEl.getOwnerDocument().createTextNode(String.valueOf(success)));
        return documentToString(rootEl.getOwnerDocument());
    }
}
