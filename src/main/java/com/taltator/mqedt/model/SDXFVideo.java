/*
 * Holds one video entry parsed from dom4j XML elements. The constructor takes the list-level
 * attributes (code, name, sort index, thumbnail). setInfo later fills the detail attributes, plus
 * the child item and text lists, from a detail element. Equality and hashing use only code and
 * name, so an entry built from a list element equals one later enriched by setInfo. toString
 * renders the detail fields as labelled lines, turning missing values into empty text through
 * noNull and the duration into whole minutes.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.Node;

public class SDXFVideo implements Serializable {
   private String type;
   private String direcor;
   private String actors;
   /**
    * Filled from the "items" attribute, not from the size of the items list.
    */
   private String number;
   private String year;
   private String duration;
   private String description;
   private String duber;

   private String viewpoints;
   private String scorenum;

   private List<SDXFVideoItem> items = new ArrayList<>();

   private List<String> texts = new ArrayList<>();

   private String code;
   private String name;
   private String sort;
   private String thumbUrl;

   /**
    * Only list-level attributes are read here; detail fields stay null until setInfo runs, and a
    * missing attribute leaves its field null.
    */
   public SDXFVideo(Element node){
      this.code = node.attributeValue("code");
      this.name = node.attributeValue("name");
      this.sort = node.attributeValue("sort_index");
      this.thumbUrl = node.attributeValue("thumbnail");
   }
   public void setInfo(Element node){
      type = node.attributeValue("type");
      direcor = node.attributeValue("direcor");
      actors = node.attributeValue("actors");
      number = node.attributeValue("items");
      year = node.attributeValue("produced_year");
      duration = node.attributeValue("duration");
      description = node.attributeValue("description");
      duber = node.attributeValue("duber");
      viewpoints = node.attributeValue("viewpoints");
      scorenum = node.attributeValue("scorenum");
      String path;
      // Type "2" entries list their parts under content_items/content_item; every other type,
      // including a missing one, uses media_files/media_file.
      if("2".equals(type)){
         path = "content_items/content_item";
      }
      else
         path = "media_files/media_file";
      List<Node> itemNodes = node.selectNodes(path);
      // Fresh lists are built on each call, so calling setInfo twice replaces items and texts
      // rather than appending to them.
      items = new ArrayList<>();
      for (Node itemNode: itemNodes) {
         items.add(new SDXFVideoItem((Element) itemNode));
      }
      List<Node> txtNodes = node.selectNodes("txt_files/txt_file");
      texts = new ArrayList<>();
      for (Node txtNode: txtNodes) {
         // valueOf evaluates "txt" as an XPath relative to the txt_file node, giving the text of
         // its txt child, or an empty string when there is none.
         texts.add(txtNode.valueOf("txt"));
      }
   }
   public String getType() {
      return type;
   }

   public String getDirecor() {
      return direcor;
   }

   public String getActors() {
      return actors;
   }

   public String getNumber() {
      return number;
   }

   public String getYear() {
      return year;
   }

   public String getDuration() {
      return duration;
   }

   /**
    * Converts the number to whole minutes by integer division, e.g. "5430" gives 5430 / 60 = 90,
    * shown as "90分"; the literal text "null" yields an empty string.
    */
   public String getDurationText() {
      String re;
      if("null".equals(duration)) {
         re = "";
      }
      else {
         Integer d = Integer.parseInt(duration);
         int m = d / 60;
         re =  m + "分";
      }
      return re;
   }

   public void setDuration(String duration) {
      this.duration = duration;
   }

   public String getDescription() {
      return description;
   }

   public String getDuber() {
      return duber;
   }

   public String getViewpoints() {
      return viewpoints;
   }

   public String getScorenum() {
      return scorenum;
   }

   public List<SDXFVideoItem> getItems() {
      return items;
   }

   public void setItems(List<SDXFVideoItem> items) {
      this.items = items;
   }

   public List<String> getTexts() {
      return texts;
   }

   public void setTexts(List<String> texts) {
      this.texts = texts;
   }

   public String getCode() {
      return code;
   }

   public void setCode(String code) {
      this.code = code;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getSort() {
      return sort;
   }

   public void setSort(String sort) {
      this.sort = sort;
   }

   public String getThumbUrl() {
      // Null and whitespace-only URLs both come back as null, e.g. " " gives null.
      return thumbUrl == null || thumbUrl.trim().length() == 0? null :thumbUrl;
   }

   public void setThumbUrl(String thumbUrl) {
      this.thumbUrl = thumbUrl;
   }

   /**
    * Treats both a real null and the literal text "null" as missing, returning an empty string for
    * either.
    */
   private String noNull(String str){
      return "null".equals(str) || str == null? "": str;
   }

   @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      SDXFVideo video = (SDXFVideo) o;

      // Entries are equal when code and name match, with null matching only null; hashCode
      // combines the same two fields so equal objects hash alike.
      if (code != null ? !code.equals(video.code) : video.code != null) return false;
      return name != null ? name.equals(video.name) : video.name == null;

   }

   @Override public int hashCode() {
      int result = code != null ? code.hashCode() : 0;
      result = 31 * result + (name != null ? name.hashCode() : 0);
      return result;
   }

   @Override
   public String toString() {
      return "学分：" + noNull(getScorenum()) +
              "\n导演：" + noNull(getDirecor()) +
              "\n演员：" + noNull(getActors()) +
              "\n集数：" + noNull(getNumber()) +
              "\n年份：" + noNull(getYear()) +
              "\n时长：" + getDurationText()+
              "\n简介：" + noNull(getDescription()) +
              "\n看点：" + noNull(getViewpoints());

   }
}
