/*
 * Declares the operations on stored reports: batch insert, delete and fetch by id, listing all,
 * and counting rows.
 */
package br.com.bellalio.reportmanager.dao;

import java.util.List;

public interface ReportDao {
    void insert(ReportEntity... reportEntity);

    void deleteById(long id);

    ReportEntity getById(long id);

    List<ReportEntity> getAll();

    long count();
}
