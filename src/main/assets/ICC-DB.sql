-- ICC-DB.db: the SQLite database bundled with the app (copied by control/DatabaseHelper, read through util/XUtilDB).
-- Built from this file only: python3 -c "import sqlite3; c=sqlite3.connect('ICC-DB.db'); c.executescript(open('ICC-DB.sql', encoding='utf-8').read()); c.commit()"
-- Tables follow the xUtils @Table/@Column annotations of the model classes and the column names used by DatabaseHelper.
-- Times are milliseconds; booleans are 0/1.

-- DatabaseHelper.VERSION and XUtilDB.VERSION
PRAGMA user_version = 3;

-- DatabaseHelper.checkDataBase(): a copied database is kept only if it holds this row
CREATE TABLE "Version" ("DBversion" INTEGER);
INSERT INTO "Version" ("DBversion") VALUES (20170811);

-- model/Region: streets have parentID 0, communities have their street as parentID
CREATE TABLE "Regions" (
	"regionID" INTEGER PRIMARY KEY,
	"parentID" INTEGER,
	"regionName" TEXT,
	"description" TEXT
);
INSERT INTO "Regions" ("regionID", "parentID", "regionName", "description") VALUES
	(1, 0, '望江门街道', '上城区望江门街道'),
	(101, 1, '江城社区', '望江门街道江城社区'),
	(102, 1, '候潮社区', '望江门街道候潮社区'),
	(35, 0, '清波街道', '上城区清波街道'),
	(351, 35, '清波门社区', '清波街道清波门社区'),
	(352, 35, '劳动路社区', '清波街道劳动路社区'),
	(36, 0, '湖滨街道', '上城区湖滨街道'),
	(361, 36, '东坡社区', '湖滨街道东坡社区'),
	(362, 36, '岳王社区', '湖滨街道岳王社区'),
	(37, 0, '小营街道', '上城区小营街道'),
	(371, 37, '大学路社区', '小营街道大学路社区'),
	(372, 37, '小营巷社区', '小营街道小营巷社区'),
	(38, 0, '南星街道', '上城区南星街道'),
	(381, 38, '南星桥社区', '南星街道南星桥社区'),
	(382, 38, '复兴社区', '南星街道复兴社区'),
	(39, 0, '紫阳街道', '上城区紫阳街道'),
	(391, 39, '紫阳社区', '紫阳街道紫阳社区'),
	(392, 39, '十五奎巷社区', '紫阳街道十五奎巷社区');

-- model/EventType: main types have parentID 0, sub types name their main type
CREATE TABLE "EventTypes" (
	"eventTypeID" INTEGER PRIMARY KEY,
	"parentID" INTEGER,
	"eventTypeName" TEXT
);
INSERT INTO "EventTypes" ("eventTypeID", "parentID", "eventTypeName") VALUES
	(1, 0, '市容环境'),
	(101, 1, '乱堆乱放'),
	(102, 1, '垃圾未及时清运'),
	(103, 1, '占道经营'),
	(2, 0, '公共设施'),
	(201, 2, '路灯损坏'),
	(202, 2, '井盖缺失'),
	(203, 2, '道路破损'),
	(3, 0, '治安消防'),
	(301, 3, '消防隐患'),
	(302, 3, '治安隐患'),
	(4, 0, '民生服务'),
	(401, 4, '邻里纠纷'),
	(402, 4, '困难救助');

-- model/EventTypePA (平安365 case types): ids are text, main types have parentID '0'
CREATE TABLE "PA365Types" (
	"eventTypeID" TEXT,
	"parentID" TEXT,
	"eventTypeName" TEXT
);
INSERT INTO "PA365Types" ("eventTypeID", "parentID", "eventTypeName") VALUES
	('1', '0', '治安类'),
	('101', '1', '盗窃'),
	('102', '1', '打架斗殴'),
	('2', '0', '消防类'),
	('201', '2', '火灾隐患'),
	('202', '2', '消防通道堵塞'),
	('3', '0', '交通类'),
	('301', '3', '违章停车'),
	('302', '3', '交通设施损坏');

-- model/Handle (案卷处理方式/手段): parentID 0 = 处理方式, children = 处理手段.
-- outputID is what StaffEventForwardActivity sends: mode 1 = 办结 (needs 社区 and 网格号), mode 5 with method 1 = 平安365.
-- Children of handle 4 are filtered by regionID = the saved street; handle 105 opens the 平安365 panel.
CREATE TABLE "Handles" (
	"handleID" INTEGER PRIMARY KEY,
	"outputID" INTEGER,
	"parentID" INTEGER,
	"handleName" TEXT,
	"description" TEXT,
	"regionID" INTEGER
);
INSERT INTO "Handles" ("handleID", "outputID", "parentID", "handleName", "description", "regionID") VALUES
	(1, 1, 0, '社区办结', '案卷在社区办结，需确认社区和网格号', 0),
	(2, 2, 0, '上报街道', '案卷上报街道相关科室处理', 0),
	(3, 3, 0, '挂起', '暂时无法处理，案卷挂起', 0),
	(4, 5, 0, '流转平安365', '案卷流转至平安365平台', 0),
	(21, 1, 2, '街道城管科', '', 0),
	(22, 2, 2, '街道综治办', '', 0),
	(23, 3, 2, '街道民政科', '', 0),
	(31, 1, 3, '等待协调', '', 0),
	(32, 2, 3, '资料不全', '', 0),
	(105, 1, 4, '平安365处置', '', 1),
	(106, 2, 4, '街道平安办', '', 1),
	(135, 2, 4, '街道平安办', '', 35),
	(136, 2, 4, '街道平安办', '', 36),
	(137, 2, 4, '街道平安办', '', 37),
	(138, 2, 4, '街道平安办', '', 38),
	(139, 2, 4, '街道平安办', '', 39);

-- model/VisitType (走访类型); StaffEvent2Activity/StaffEventActivity test the names 居民走访, 居民来访, 企业走访
CREATE TABLE "VisitTypes" (
	"visitTypeID" INTEGER,
	"parentID" INTEGER,
	"visitTypeName" TEXT
);
INSERT INTO "VisitTypes" ("visitTypeID", "parentID", "visitTypeName") VALUES
	(1, 0, '居民走访'),
	(2, 0, '企业走访'),
	(3, 0, '居民来访'),
	(4, 0, '日常巡查');

-- model/ResponsibilityType: only the groups (ParentID 0) are local; their children come from GetResponsibilityTypes
CREATE TABLE "ResponsibilityTypes" (
	"RTID" INTEGER,
	"RTName" TEXT,
	"ParentID" INTEGER,
	"RegionID" INTEGER
);
INSERT INTO "ResponsibilityTypes" ("RTID", "RTName", "ParentID", "RegionID") VALUES
	(10, '街道党工委班子', 0, 0),
	(20, '社区党组织', 0, 0),
	(30, '机关党支部', 0, 0);

-- model/NewsColumn, filled from NewsService GetNewsColumnsByRegion
CREATE TABLE "NewsColumns" (
	"newsColumnID" INTEGER PRIMARY KEY,
	"newsColumnTitle" TEXT,
	"description" TEXT,
	"isOnline" INTEGER,
	"seqNo" INTEGER,
	"creatTime" INTEGER,
	"updateTime" INTEGER,
	"imagePath" TEXT,
	"icoPath" TEXT
);

-- model/MapNewsUser: subscribed news columns per user
CREATE TABLE "MapNewsColumnsUser" (
	"NCID" INTEGER PRIMARY KEY,
	"UserID" INTEGER
);

-- model/Event: reports saved on the phone until they are sent
CREATE TABLE "Events" (
	"eventID" INTEGER PRIMARY KEY AUTOINCREMENT,
	"height" INTEGER,
	"latitude" REAL,
	"longitude" REAL,
	"state" INTEGER,
	"eventNO" TEXT,
	"content" TEXT,
	"userID" INTEGER,
	"creatUserID" INTEGER,
	"address" TEXT,
	"process" TEXT,
	"regionID" INTEGER,
	"isFinish" INTEGER,
	"photoPath1" TEXT,
	"photoPath2" TEXT,
	"eventDate" INTEGER,
	"updateTime" INTEGER,
	"eventTypeID" INTEGER,
	"visitTypeID" INTEGER,
	"voicePath1" TEXT,
	"voicePath2" TEXT,
	"isForward" INTEGER
);

-- model/Goods
CREATE TABLE "Goods" (
	"goodsID" INTEGER,
	"goodsName" TEXT,
	"imgPath" TEXT,
	"startTime" INTEGER,
	"endTime" INTEGER,
	"updateTime" INTEGER,
	"goodsContent" TEXT,
	"activityCoentent" TEXT,
	"coin" INTEGER,
	"isOnLine" INTEGER
);

-- model/RedeemHistory
CREATE TABLE "RedeemHistory" (
	"redeemID" INTEGER,
	"sourceID" INTEGER,
	"coins" INTEGER,
	"createdTime" INTEGER,
	"userID" INTEGER
);
