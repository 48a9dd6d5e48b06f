package com.dradenor.suite.kernel.translation;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections.rowCount;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions.eq;
import static com.dradenor.suite.kernel.util.StringUtil.notNullOrBlank;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.TranslationFileHash;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.transaction.annotation.Transactional;

/**
 * Utility used during processes of updating translations
 */
public class TranslationFileHashUtil {

    @Operator(TranslationFileHash.class)
    private Instantiator<TranslationFileHash> hashInstantiator;

    @Operator(TranslationFileHash.class)
    private Persister<TranslationFileHash> hashPersister;

    /**
     * Returns hash code for specified file
     *
     * @param file {@link File}
     * @return hash code
     */
    public String getHashCode(File file) {
        checkNotNull(file);
        try {
            // SHA-512 over the whole file content, so any byte change yields a different hash even
            // when the file name stays the same.
            HashCode hash = Files.hash(file, Hashing.sha512());
            // Upper-cased hex of 64 bytes gives a 128-character string; stored and compared values
            // must use this same case or lookups miss.
            return hash.toString().toUpperCase();
        } catch (IOException ex) {
            // Read failures become unchecked, so callers never see a checked IOException.
            throw new InfrastructureException(ex);
        }
    }

    /**
     * Returns if file with specified name and hash code has been already processed
     *
     * @param fileName file name
     * @param hashValue hash code
     * @return true if file with specified name and hash code has been already processed
     */
    @Transactional(readOnly = true)
    public boolean isProcessed(String fileName, String hashValue) {
        // A null or blank name or hash fails with IllegalStateException before any query runs.
        checkState(notNullOrBlank(fileName));
        checkState(notNullOrBlank(hashValue));
        DetachedCriteria criteria = DetachedCriteria.forClass(TranslationFileHash.class)
                .setProjection(rowCount())
                .add(eq("fileName", fileName))
                .add(eq("hashValue", hashValue));

        DAO dao = DAOImpl.createDAO(TranslationFileHash.class);
        // A row-count projection returns exactly one row, so index 0 is always present, and zero
        // means never processed.
        List<Long> result = dao.findByCriteria(criteria);
        // A file counts as processed only when both its name and its current hash match a stored
        // row; a changed file under an old name is processed again.
        if (result.get(0) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Persists file name and hash code of processed file
     *
     * @param fileName file name
     * @param hashValue hash code
     */
    @Transactional
    public void persist(String fileName, String hashValue) {
        checkState(notNullOrBlank(fileName));
        checkState(notNullOrBlank(hashValue));
        // Each call adds a new row with no duplicate check, so callers should consult isProcessed
        // first.
        TranslationFileHash translationFileHash = hashInstantiator.instantiate();
        translationFileHash.setFileName(fileName);
        translationFileHash.setHashValue(hashValue);
        // Records when processing finished; the date plays no part in isProcessed.
        translationFileHash.setProcessDate(new Date());

        hashPersister.persist(translationFileHash);
    }
}
