/*
 * Turns a view and a text view into a selection field. Tapping the view opens ItemSelectedActivity
 * for a result with the current items, and the caller then applies the choice through select. The
 * caller fills the items list after construction, and the click listener reads it at tap time.
 */
package com.taltator.mqedt.model;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.view.ItemSelectedActivity;
import com.zennera.android.api.log.TZToastTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TVSelected {
   public int result;
   public View parentView;
   public TextView textView;
   public List<ArrayAdapterItem> items;
   public ArrayAdapterItem selectedItem;

   /**
    * 下拉框弹出选择窗
    * @param loadStatus 为5时不设置点击事件
    */
   public TVSelected(final Activity activity, View parentView, TextView textView, final String title,
           int result, ArrayAdapterItem selectedItem, int loadStatus){
      this.result = result;
      this.parentView = parentView;
      this.textView = textView;
      items = new ArrayList<>();
      this.selectedItem = selectedItem;
      if(loadStatus != 5){
         parentView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               // An empty list means the options are not loaded yet, so a toast is shown instead
               // of opening the picker.
               if(items.size() ==0)
                  TZToastTool.essential("资源未加载完毕");
               else {
                  Intent intent = new Intent(activity, ItemSelectedActivity.class);
                  intent.putExtra("toClass", activity.getClass());
                  intent.putExtra("index", 1);
                  intent.putExtra("items", (Serializable)items);
                  intent.putExtra("title", title);
                  // The result field is the request code, so the caller's onActivityResult can
                  // tell which field the answer belongs to.
                  activity.startActivityForResult(intent, TVSelected.this.result);
               }

            }
         });
      }
   }

   public void clear(){
      items.clear();
      selectedItem = null;
      textView.setText("");
   }

   public void select(ArrayAdapterItem item){
      selectedItem = item;
      textView.setText(selectedItem.getVal());
   }

   public String getString(){
      String str = textView.getText().toString();
      str = str == null?"": str;
      return str;
   }

   /**
    * Requires a selected item; call select first.
    */
   public void setID(int id){
      selectedItem.setID(id);
   }

   public int getID(){
      // Returns 0 when nothing is selected, e.g. after clear.
      return selectedItem == null?0:selectedItem.getIntID();
   }
}
