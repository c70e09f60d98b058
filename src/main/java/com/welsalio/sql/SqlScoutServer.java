/*
 * Answers XML requests about the app's own SQLite databases: listing database files and tables,
 * describing a table's columns, running a query, and executing inserts or update/delete statements
 * with bound parameters. handleRequest reads the packet type and positional child elements, then
 * dispatches to one builder method. Each builder gets a fresh root element from the base class,
 * fills it from a database it opens and closes in a finally block, and serializes the owning
 * document to a string. Element names, fixed queries and the charset name all come from the static
 * string table by index.
 */
package com.welsalio.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welsalio.base.BaseServer;

import java.nio.charset.Charset;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SqlScoutServer extends XmlBaseServer {

    public static boolean debugMode = false;

    private static final String[] stringTable;

    // Each entry is XOR-decoded with a repeating five-value key
    static {
        String[] table = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        for (int index = 0; index < table.length; index++) {
            char[] cc = table[index].toCharArray();
            for (int i = 0; i < cc.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 86;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 75;
                        break;
                    default:
                        key = 39;
                        break;
                }
                cc[i] = (char) (key ^ cc[i]);
            }
            table[index] = new String(cc).intern();
        }
        // The table is built once, at class load; every later use reads an entry by its fixed
        // index, so reordering entries changes element names and queries throughout.
        stringTable = table;
    }

    /**
     * The constructor is private, so instances come only from the static create factory; two
     * string-table entries are passed to the base class along with the context and auth value.
     */
    private SqlScoutServer(@NonNull final Context context, @NonNull final String auth) {
        super(context, auth, stringTable[2], stringTable[3]);
    }

    /**
     * Compiles the SQL and binds parameters only when a parameter node was sent, so statements
     * without placeholders can omit it.
     */
    private SQLiteStatement prepareStatement(@NonNull final SQLiteDatabase db, @NonNull final String sql,
                                             @Nullable final Node paramsNode) {
        SQLiteStatement stmt = db.compileStatement(sql);
        if (paramsNode != null) {
            bindParameters(stmt, paramsNode);
        }
        return stmt;
    }

    @NonNull
    private String describeTable(@NonNull final String file, @NonNull final String tableName)
            throws ParserConfigurationException, TransformerException {
        // Builds a response whose body is the column description appended by appendTableInfo; any
        // SQLite or lookup exception propagates to the caller.
        Element rootEl = createRootElement();
        Document doc = rootEl.getOwnerDocument();
        appendTableInfo(file, tableName, rootEl);
        return documentToString(doc);
    }

    @NonNull
    private String insertRow(@NonNull final String file, @NonNull final String sql, @Nullable final Node paramsNode)
            throws ParserConfigurationException, TransformerException {
        Element rootEl = createRootElement();
        Document doc = rootEl.getOwnerDocument();
        SQLiteDatabase db = openDatabase(file);
        try {
            SQLiteStatement stmt = prepareStatement(db, sql, paramsNode);
            // executeInsert yields the new row id, or -1 when the insert fails, and that value is
            // written into the response unchanged.
            long rowId = stmt.executeInsert();
            appendInsertId(rootEl, rowId);
        } finally {
            db.close();
        }
        return documentToString(doc);
    }

    @Nullable
    private String getArgumentValue(@NonNull final NodeList nodes) {
        // The argument is read from child position 1, not 0; it counts only when that node's name
        // matches stringTable[0], otherwise null is returned and the caller treats the request as
        // having no argument.
        Node idNode = nodes.item(1);
        if (idNode != null) {
            if (!stringTable[0].equals(idNode.getNodeName())) {
                return null;
            }
            String id = getNodeText(idNode);
            if (id != null) {
                return id;
            }
        }
        return null;
    }

    /**
     * Each child of the parameter node is one parameter in placeholder order: its child 0 holds
     * the value text and child 1 the numeric type code. For example, a first child with value "42"
     * and type 1 (Cursor.FIELD_TYPE_INTEGER) binds the long 42 at index 1.
     */
    private void bindParameters(@NonNull final SQLiteStatement stmt, @NonNull final Node paramsNode) {
        NodeList paramNodes = paramsNode.getChildNodes();
        int paramCnt = paramNodes.getLength();
        for (int i = 0; i < paramCnt; ++i) {
            Node paramNod = paramNodes.item(i);
            NodeList paramAttrNodes = paramNod.getChildNodes();
            String value = getNodeText(paramAttrNodes.item(0));
            // A missing value becomes the empty string, which binds fine as text or blob but makes
            // parseLong or parseDouble throw NumberFormatException for integer or float types.
            if (value == null) {
                value = "";
            }
            // A non-numeric type text throws NumberFormatException here, before anything is bound
            // for this parameter.
            int type = Integer.parseInt(paramAttrNodes.item(1).getTextContent());
            switch (type) {
                case Cursor.FIELD_TYPE_NULL: {
                    // SQLite bind indices start at 1, hence i + 1 for the zero-based child
                    // position.
                    stmt.bindNull(i + 1);
                    break;
                }
                case Cursor.FIELD_TYPE_INTEGER: {
                    stmt.bindLong(i + 1, Long.parseLong(value));
                    break;
                }
                case Cursor.FIELD_TYPE_FLOAT: {
                    stmt.bindDouble(i + 1, Double.parseDouble(value));
                    break;
                }
                case Cursor.FIELD_TYPE_BLOB: {
                    // Blob text is encoded with the same charset queryToXml uses to decode blobs,
                    // so a value read out can be sent back unchanged.
                    stmt.bindBlob(i + 1, value.getBytes(getCharset()));
                    break;
                }
                default: {
                    // Any type code without a case, including Cursor.FIELD_TYPE_STRING, binds as
                    // text.
                    stmt.bindString(i + 1, value);
                    break;
                }
            }
        }
    }

    private void appendTableInfo(@NonNull final String file, @NonNull final String tableName, @NonNull final Element rootEl) {
        Document doc = rootEl.getOwnerDocument();
        Element infoEl = doc.createElement(stringTable[24]);
        rootEl.appendChild(infoEl);

        SQLiteDatabase db = openDatabase(file);
        try {
            // The table name is appended directly to the fixed query from stringTable[28], with no
            // bind arguments.
            Cursor cursor = db.rawQuery(stringTable[28] + tableName + "", null);
            try {
                while (cursor.moveToNext()) {
                    Element columnEl = doc.createElement(stringTable[26]);
                    infoEl.appendChild(columnEl);
                    Element columnNameEl = doc.createElement(stringTable[25]);
                    columnEl.appendChild(columnNameEl);
                    // Result positions 1 and 2 go into CDATA sections, while positions 3 and 5
                    // below go in as plain text nodes; position 4 is not read.
                    columnNameEl.appendChild(doc.createCDATASection(cursor.getString(1)));
                    Element dataTypeEl = doc.createElement(stringTable[23]);
                    columnEl.appendChild(dataTypeEl);
                    dataTypeEl.appendChild(doc.createCDATASection(cursor.getString(2)));
                    Element notNullEl = doc.createElement(stringTable[27]);
                    columnEl.appendChild(notNullEl);
                    notNullEl.appendChild(doc.createTextNode(cursor.getString(3)));
                    Element pkEl = doc.createElement(stringTable[29]);
                    columnEl.appendChild(pkEl);
                    pkEl.appendChild(doc.createTextNode(cursor.getString(5)));
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
    }

    /**
     * Writes the given number as text in a single child element of the root.
     */
    private void appendInsertId(Element rootEl, long rowId) {
        Document doc = rootEl.getOwnerDocument();
        Element lastInsertRowIdEl = doc.createElement(stringTable[1]);
        rootEl.appendChild(lastInsertRowIdEl);
        lastInsertRowIdEl.appendChild(doc.createTextNode(String.valueOf(rowId)));
    }

    @NonNull
    private String queryToXml(@NonNull final String file, @NonNull final String sql)
            throws ParserConfigurationException, TransformerException {
        Element rootEl = createRootElement();
        Document doc = rootEl.getOwnerDocument();

        // The result set has a header listing column names, followed by a data element with one
        // row element per cursor row.
        Element resultSetEl = doc.createElement(stringTable[10]);
        rootEl.appendChild(resultSetEl);

        Element announcementEl = doc.createElement(stringTable[9]);
        resultSetEl.appendChild(announcementEl);

        SQLiteDatabase db = openDatabase(file);
        try {
            Cursor cursor = db.rawQuery(sql, null);
            String[] columnNames = cursor.getColumnNames();
            int columnCount = cursor.getColumnCount();
            // Column names are taken before the first moveToNext, so the header is written even
            // when the query returns no rows.
            for (int i = 0; i < columnCount; ++i) {
                Element columnEl = doc.createElement(stringTable[12]);
                announcementEl.appendChild(columnEl);
                columnEl.appendChild(doc.createCDATASection(columnNames[i]));
            }

            Element dataEl = doc.createElement(stringTable[8]);
            resultSetEl.appendChild(dataEl);
            try {
                while (cursor.moveToNext()) {
                    Element rowEl = doc.createElement(stringTable[11]);
                    dataEl.appendChild(rowEl);
                    for (int i = 0; i < columnCount; ++i) {
                        Element valueEl = doc.createElement(stringTable[5]);
                        rowEl.appendChild(valueEl);
                        Element dataEl2 = doc.createElement(stringTable[7]);
                        valueEl.appendChild(dataEl2);
                        int type = cursor.getType(i);
                        String value;
                        // NULL cells are written as empty text; the type code written beside each
                        // value (Cursor.FIELD_TYPE_NULL, which is 0) is what lets a reader tell
                        // them apart from empty strings.
                        if (type == Cursor.FIELD_TYPE_NULL) {
                            value = "";
                        } else if (type == Cursor.FIELD_TYPE_BLOB) {
                            byte[] rawValue = cursor.getBlob(i);
                            // Blob bytes are decoded as text with getCharset rather than encoded,
                            // so bytes that are not valid in that charset may not survive the
                            // round trip.
                            value = new String(rawValue, getCharset());
                        } else {
                            value = cursor.getString(i);
                        }
                        // getString can return null, so the empty-string default keeps
                        // createCDATASection from receiving null.
                        if (value == null)
                            value = "";

                        dataEl2.appendChild(doc.createCDATASection(value));
                        Element valueTypeEL = doc.createElement(stringTable[6]);
                        valueEl.appendChild(valueTypeEL);
                        valueTypeEL.appendChild(doc.createTextNode(String.valueOf(type)));
                    }
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return documentToString(doc);
    }

    @NonNull
    private String updateRows(@NonNull final String file, @NonNull final String sql, @Nullable final Node paramsNode)
            throws ParserConfigurationException, TransformerException {
        Element rootEl = createRootElement();
        Document doc = rootEl.getOwnerDocument();
        SQLiteDatabase db = openDatabase(file);
        try {
            SQLiteStatement stmt = prepareStatement(db, sql, paramsNode);
            // executeUpdateDelete gives the count of affected rows, and it is reported through
            // appendInsertId, so it appears in the same element an insert uses for its row id.
            int rowCnt = stmt.executeUpdateDelete();
            appendInsertId(rootEl, rowCnt);
        } finally {
            db.close();
        }
        return documentToString(doc);
    }

    @NonNull
    private String listTables(@NonNull final String file) throws ParserConfigurationException, TransformerException {
        Element rootEl = createRootElement();
        Document doc = rootEl.getOwnerDocument();
        Element tableListEl = doc.createElement(stringTable[14]);
        rootEl.appendChild(tableListEl);

        SQLiteDatabase db = openDatabase(file);
        try {
            // The fixed query runs with one bind argument from stringTable[16], and column 0 of
            // each result row is taken as a table name.
            Cursor cursor = db.rawQuery(stringTable[15], new String[]{stringTable[16]});
            try {
                while (cursor.moveToNext()) {
                    String tableName = cursor.getString(0);
                    Element tableNameEl = doc.createElement(stringTable[13]);
                    tableListEl.appendChild(tableNameEl);
                    tableNameEl.appendChild(doc.createCDATASection(tableName));
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return documentToString(doc);
    }

    @NonNull
    public static SqlScoutServer create(@NonNull final Context context, @NonNull final String auth) {
        return new SqlScoutServer(context, auth);
    }

    /**
     * Matches by exact, case-sensitive name against the app's database list, checking each entry
     * in turn.
     */
    private boolean isKnownDatabase(@NonNull final String file) {
        String[] db = getContext().databaseList();
        for (String dbName : db) {
            if (dbName.equals(file)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    private SQLiteDatabase openDatabase(@NonNull final String file) {
        // Only names in the app's database list are opened; any other name throws
        // IllegalArgumentException before a path is resolved.
        if (!isKnownDatabase(file)) {
            throw new IllegalArgumentException("Unknown database: " + file);
        }
        String fileAbsPath = getContext().getDatabasePath(file).getAbsolutePath();
        // Opens read-write so inserts and updates can run; each caller closes the returned
        // database in a finally block.
        return SQLiteDatabase.openDatabase(fileAbsPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @NonNull
    private Charset getCharset() {
        // Looked up by name on every call; Charset.forName throws if the named charset is
        // unsupported.
        return Charset.forName(stringTable[4]);
    }

    @NonNull
    private String listDatabases() throws ParserConfigurationException, TransformerException {
        Element rootEl = createRootElement();
        Document doc = rootEl.getOwnerDocument();
        Element fileListEl = doc.createElement(stringTable[22]);
        rootEl.appendChild(fileListEl);

        // Every name from databaseList is listed, each wrapped in CDATA; an empty list yields an
        // empty list element.
        String[] file = getContext().databaseList();
        for (String fileN : file) {
            Element fileNameEl = doc.createElement(stringTable[21]);
            fileListEl.appendChild(fileNameEl);
            fileNameEl.appendChild(doc.createCDATASection(fileN));
        }
        return documentToString(doc);
    }

    @NonNull
    @Override
    protected String handleRequest(int packetType, @NonNull Element rootEl)
            throws TransformerException, ParserConfigurationException {
        // Children are read by position (1 for the database name, 2 for the table name or SQL, 3
        // for parameters), so the request's child nodes must sit at exactly those indexes.
        NodeList nodes = rootEl.getChildNodes();
        String argument = getArgumentValue(nodes);
        if (argument != null) {
            // With a database argument present, each recognised case either returns its own
            // response or breaks out to the shared error response below.
            switch (packetType) {
                case 1: {
                    // Succeeds only if the requested database file exists
                    String[] db = getContext().databaseList();
                    for (String dbName : db) {
                        if (dbName.equals(argument)) {
                            return createSuccessResponse();
                        }
                    }
                    break;
                }
                case 2: {
                    return listTables(argument);
                }
                case 3: {
                    Node idNode = nodes.item(2);
                    // Position 2 must carry the name from stringTable[20] before its text is used
                    // as the table name.
                    if (stringTable[20].equals(idNode.getNodeName())) {
                        String tableName = getNodeText(idNode);
                        if (tableName != null) {
                            return describeTable(argument, tableName);
                        }
                    }
                    break;
                }
                case 4: {
                    Node idNod = nodes.item(2);
                    if (stringTable[19].equals(idNod.getNodeName())) {
                        String sql = getNodeText(idNod);
                        // Empty or missing SQL falls through to the error response instead of
                        // running.
                        if (sql != null && !sql.isEmpty()) {
                            return queryToXml(argument, sql);
                        }
                    }
                    break;
                }
                case 5: {
                    Node idNod = nodes.item(2);
                    if (stringTable[17].equals(idNod.getNodeName())) {
                        String sql = getNodeText(idNod);
                        if (sql != null && !sql.isEmpty()) {
                            Node paramsNode = null;
                            // The parameter node is optional; a request with only three children
                            // runs the statement with nothing bound.
                            if (nodes.getLength() >= 4)
                                paramsNode = nodes.item(3);
                            return insertRow(argument, sql, paramsNode);
                        }
                    }
                    break;
                }
                case 6: {
                    Node idNod = nodes.item(2);
                    if (stringTable[18].equals(idNod.getNodeName())) {
                        String sql = getNodeText(idNod);
                        if (sql != null && !sql.isEmpty()) {
                            Node paramsNode = null;
                            if (nodes.getLength() >= 4)
                                paramsNode = nodes.item(3);
                            return updateRows(argument, sql, paramsNode);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            return createErrorResponse();
        }
        // Listing the database files is only served when no argument is given
        switch (packetType) {
            case 7:
                return listDatabases();
            default:
                break;
        }
        return createErrorResponse();
    }
}
