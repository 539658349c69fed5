package br.com.bellalio.wifi.library.report.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe generica do DAO
 * @param <E> tipo a que o DAO se refere (por exemplo LoginReportDB, ErrorReportDB...)
 */
public abstract class GenericDAO<E> {

    private Class<E> type;

    protected Dao<E, Integer> dao;

    private DatabaseHelper db;

    /**
     * Construtor do generic DAO
     * @param ctx contexto para se obter a instancia do DatabaseHelper
     * @param type o tipo a que este DAO se refere
     */
    public GenericDAO(Context ctx, Class<E> type) {
        // The helper and type must be set before setDao(), which uses both.
        db = DatabaseHelper.getInstance(ctx);
        this.type = type;
        setDao();
    }

    /**
     * Each subclass supplies its index values.
     */
    abstract int[] getIndexes();

    /**
     * Every operation prints and swallows exceptions: failures come back as 0, null or an empty
     * list, never as a throw.
     */
    public long count() {
        long lRetorno = 0;
        try {
            // Returns 0 on failure as well as for an empty table.
            lRetorno = dao.countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lRetorno;
    }

    public void delete(E item) {
        try {
            dao.delete(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<E> getAll() {
        List<E> lRetorno = null;

        try {
            // An empty table gives an empty list; null means the query failed.
            lRetorno = dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lRetorno;
    }

    /**
     * Seleciona linha pelo ID mas essa coluna deve ser inteiro
     * @param id id inteiro para ser comparado
     * @return {@link E} caso encontre
     */
    public E getById(final int id) {
        E lRetorno = null;

        try {
            // Null both when no row has this id and when the query fails.
            lRetorno = dao.queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lRetorno;
    }

    public Dao<E, Integer> getDAO() {
        return dao;
    }

    /**
     * Only the named column is filled in each returned object; the list is empty on failure.
     */
    public List<E> getIndexColumn(String index) {
        List<E> lRetorno = new ArrayList<E>();
        try {
            final QueryBuilder<E, Integer> builder = dao.queryBuilder();
            builder.selectColumns(index);
            lRetorno = dao.query(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lRetorno;
    }

    /**
     * Orders by the given column descending and keeps one row, so an empty table gives null.
     */
    public E getLast(String index) {
        E lRetorno = null;

        try {
            QueryBuilder<E, Integer> builder = dao.queryBuilder();
            builder.limit(1L);
            builder.orderBy(index, false);
            List<E> rows = dao.query(builder.prepare());
            if (rows != null && !rows.isEmpty()) {
                lRetorno = rows.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lRetorno;
    }

    public void insert(E item) {
        try {
            // Failed inserts are only printed; callers cannot tell the row was not stored.
            dao.create(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setDao() {
        try {
            // On failure dao stays null, and later calls fail inside their own catch blocks.
            dao = DaoManager.createDao(db.getConnectionSource(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(E item) {
        try {
            dao.update(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
