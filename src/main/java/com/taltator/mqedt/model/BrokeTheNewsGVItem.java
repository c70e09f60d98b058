package com.taltator.mqedt.model;

/**
 * 爆料菜单格子的公共部分，与九宫格格子相同：标题和图标资源ID。
 */
public class BrokeTheNewsGVItem extends SocialWorkerVisitGVItem {
}
