/*
 * Persists ODItem records together with their attachments, discipline tree nodes, agenda item and
 * type, each kept by its own DAO and tied to the item by the item's code. insert upserts the item
 * row in a transaction, then stamps each child with that code and hands it to the child's DAO.
 * Reads query the item table by code or by agenda code and rebuild each item in bindSQLite, which
 * calls each child DAO's findByItem. removeAll clears the item table and then every child table.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.ODAttachment;
import br.net.syvarex.proescol.Models.ODCPNode;
import br.net.syvarex.proescol.Models.ODCPNodesObj;
import br.net.syvarex.proescol.Models.ODItem;

import java.util.ArrayList;
import java.util.List;

public class ODItemDAO extends BaseDAO{

    private static final String TAG = "ODItemDAO";

    protected static final String TABLE_NAME = "od_item_tbl";
    protected static final String COLUMN_CODE = "code";
    protected static final String COLUMN_DESC = "desc";
    protected static final String COLUMN_ORDER = "mOrder";
    protected static final String COLUMN_QTD = "qtd";

    /**
     * Links an item to its agenda; findByAgenda filters on this column.
     */
    protected static final String AGENDA_CODE = "codeAgenda";
    protected static final String TYPE_CODE = "codeType";

    protected ODItemDAO(Context cnt) {
        super(cnt);
    }

    // Methods

    protected void insert(ODItem item) {
        // The item row is upserted by code inside its own transaction. The child saves below run
        // only after that transaction has committed and the database is closed, so a failure among
        // them leaves the item row stored. getType, getItemAgenda, getAttachments and
        // getDiscplineTree must not return null, or a NullPointerException is thrown.
        openWritable();

        try {
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            final ContentValues values = new ContentValues();
            values.put(COLUMN_CODE, item.getCode());
            values.put(COLUMN_DESC, item.getDescription());
            values.put(COLUMN_ORDER, item.getOrder());
            values.put(COLUMN_QTD, item.getQtd());
            values.put(AGENDA_CODE, item.getAgendaCode());
            values.put(TYPE_CODE, item.getType().getCode());

            String where = COLUMN_CODE + " == ?";
            String[] arrayWhere = {String.valueOf(item.getCode())};

            if (database.update(TABLE_NAME, values, where, arrayWhere) == 0){
                database.insert(TABLE_NAME, "null", values);
            }

            database.setTransactionSuccessful();
        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            database.endTransaction();
            close();
        }

        // Each attachment is given the item's code before it is saved, so the lookup by item code
        // in bindSQLite can find it again.
        ODAttachmentDAO daoAttachments = new ODAttachmentDAO(context);
        for (ODAttachment attachment : item.getAttachments()){
            attachment.setItemCode(item.getCode());
            daoAttachments.insert(attachment);
        }

        ODCPNodeDAO daoCPNode = new ODCPNodeDAO(context);
        // Only the node inside each ODCPNodesObj wrapper is stored; bindSQLite builds new wrappers
        // around the nodes it reads back.
        for (ODCPNodesObj codeCPNode : item.getDiscplineTree()){
            codeCPNode.getNode().setItemCode(item.getCode());
            daoCPNode.insert(codeCPNode.getNode());
        }

        ODAgendaItemDAO daoAgendaItem = new ODAgendaItemDAO(context);

        item.getItemAgenda().setItemCode(item.getCode());
        daoAgendaItem.insert(item.getItemAgenda());

        ODTypeDAO daoType = new ODTypeDAO(context);
        item.getType().setItemCode(item.getCode());
        daoType.insert(item.getType());

        Log.i(TAG, "Register Saved");
    }

    /**
     * Clears items with their agenda items, types, attachments and discipline nodes.
     */
    protected void removeAll() {
        openWritable();

        // Item rows are deleted first and each child table afterwards through its own DAO. There
        // is no transaction, so a failure partway leaves some tables cleared and others untouched.
        database.delete(TABLE_NAME, null, null);

        ODAgendaItemDAO daoAgendaItem = new ODAgendaItemDAO(context);
        daoAgendaItem.removeAll();

        ODTypeDAO daoType = new ODTypeDAO(context);
        daoType.removeAll();

        new ODAttachmentDAO(context).removeAll();
        new ODCPNodeDAO(context).removeAll();

        close();
    }


    /**
     * Returns the item with the given code, fully rebuilt with its children, or null when no row
     * matches. A null code throws NullPointerException.
     */
    protected ODItem findByCode(Long code) {

        openReadable();

        final String[] fields = new String[]{COLUMN_CODE, COLUMN_DESC, COLUMN_ORDER,
                                            COLUMN_QTD, AGENDA_CODE, TYPE_CODE};
        final String where = " " + COLUMN_CODE + " == ? ";
        final String[] arrayWhere = new String[]{code.toString()};

        Cursor cursor;
        ODItem item = null;
        try {
            cursor = database.query(TABLE_NAME, fields, where, arrayWhere, null, null, null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                item = bindSQLite(cursor);
            }

            cursor.close();

        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            close();
        }
        return item;
    }

    /**
     * Returns every item of the agenda, each rebuilt with its children, or null rather than an
     * empty list when the agenda has none.
     */
    protected List<ODItem> findByAgenda(Long codeAgenda) {
        openReadable();

        final String[] fields = new String[]{COLUMN_CODE, COLUMN_DESC, COLUMN_ORDER, COLUMN_QTD,
                                            AGENDA_CODE, TYPE_CODE};
        final String where = " " + AGENDA_CODE + " == ? ";
        final String[] arrayWhere = new String[]{codeAgenda.toString()};

        Cursor cursor;
        List<ODItem> items = null;
        try {
            cursor = database.query(TABLE_NAME, fields, where, arrayWhere, null, null, null);
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                items = new ArrayList<>();

                do {
                    items.add(bindSQLite(cursor));
                } while (cursor.moveToNext());
            }

            cursor.close();

        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            close();
        }

        return items;
    }

    /**
     * Copies the item columns by name first, because the item code must already be set before
     * attachments, discipline nodes, agenda item and type are looked up by it.
     */
    private ODItem bindSQLite(Cursor cursor) {
        ODItem item = new ODItem();

        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (COLUMN_CODE.equals(cursor.getColumnName(i))) {
                item.setCode(cursor.getLong(i));
            } else if (COLUMN_DESC.equals(cursor.getColumnName(i))) {
                item.setDescription(cursor.getString(i));
            } else if (COLUMN_ORDER.equals(cursor.getColumnName(i))) {
                item.setOrder(cursor.getInt(i));
            } else if (COLUMN_QTD.equals(cursor.getColumnName(i))) {
                item.setQtd(cursor.getInt(i));
            } else if (AGENDA_CODE.equals(cursor.getColumnName(i))) {
                item.setAgendaCode(cursor.getLong(i));
            } else if (TYPE_CODE.equals(cursor.getColumnName(i))) {
                // The type fetched here by the stored type code is replaced at the end by the type
                // stored under the item's own code, which matches how insert links types.
                item.setTypeCode(cursor.getLong(i));

                ODTypeDAO daoType = new ODTypeDAO(context);
                item.setType(daoType.findByItem(cursor.getLong(i)));
            }
        }

        ODAttachmentDAO daoAttachments = new ODAttachmentDAO(context);
        item.setAttachments(daoAttachments.findByItem(item.getCode()));

        ODCPNodeDAO daoNode = new ODCPNodeDAO(context);
        List<ODCPNode> listCP = daoNode.findByItem(item.getCode());

        final List<ODCPNodesObj> disciplineTree = new ArrayList<>();
        // A null node list from the node DAO gives an empty discipline tree, never a null one.
        if (listCP != null){
            for (ODCPNode cpNode : listCP) {
                ODCPNodesObj oCP = new ODCPNodesObj();
                oCP.setNode(cpNode);
                disciplineTree.add(oCP);
            }
        }
        item.setDiscplineTree(disciplineTree);

        ODAgendaItemDAO daoAgendaItem = new ODAgendaItemDAO(context);
        item.setItemAgenda(daoAgendaItem.findByItem(item.getCode()));

        ODTypeDAO daoType = new ODTypeDAO(context);
        item.setType(daoType.findByItem(item.getCode()));

        return item;
    }
}
