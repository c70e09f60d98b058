/*
 * Holds one user search result, read from the username, nickname and organizationname attributes
 * of an XML element.
 */
package com.taltator.mqedt.model;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class SDXFUserSearch {

    private String username;
    private String neckname;
    private String organizationname;

    /**
     * All three attributes must be present, since attribute() gives null for an absent one and
     * calling getText on it then throws.
     */
    public SDXFUserSearch(Element element) {
        Attribute usernameEle = element.attribute("username");
        this.username = usernameEle.getText();
        Attribute necknameEle = element.attribute("nickname");
        this.neckname = necknameEle.getText();
        Attribute organizationnameEle = element.attribute("organizationname");
        this.organizationname = organizationnameEle.getText();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * A null nickname, or the literal text "null", is returned as the placeholder "暂无".
     */
    public String getNeckname() {
        return neckname != null && !"null".equals(neckname)? neckname : "暂无";
    }

    public void setNeckname(String neckname) {
        this.neckname = neckname;
    }

    public String getOrganizationname() {
        return organizationname;
    }

    public void setOrganizationname(String organizationname) {
        this.organizationname = organizationname;
    }
}
