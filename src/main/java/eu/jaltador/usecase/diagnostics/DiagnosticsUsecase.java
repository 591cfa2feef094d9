/*
 * Loads and saves per-device firmware version records ("diagnostics") through DatabaseWrapper,
 * converting between Version and DiagnosticsDAO and reporting synchronously to optional listeners.
 */
package eu.jaltador.usecase.diagnostics;

import android.content.Context;

import eu.jaltador.common.entity.Version;
import eu.jaltador.db.DatabaseWrapper;
import eu.jaltador.entity.DiagnosticsDAO;

public class DiagnosticsUsecase {

    private final DatabaseWrapper databaseWrapper;

    public DiagnosticsUsecase(Context context, String programmeCode, boolean analyticsActive) {
        databaseWrapper = new DatabaseWrapper(context, programmeCode, analyticsActive);
    }

    public void loadDiagnosticsByCommandableId(long commandableId, DiagnosticsLoadListener listener) {
        DiagnosticsDAO diagnosticsDAO = databaseWrapper.loadVersionForCommandable(commandableId);

        if (listener != null) {
            // A missing record is treated as a failure whether it comes back as null or as a DAO
            // with id -1.
            if (diagnosticsDAO != null && diagnosticsDAO.getId() != -1) {
                listener.onDiagnosticsLoaded(DiagnosticsDAO.daoToVersion(diagnosticsDAO));
            } else {
                listener.onDiagnosticsLoadingFailed();
            }
        }
    }

    public void saveDiagnostics(Version version, DiagnosticsSavedListener listener) {
        // With a listener present, a null version is reported as a failure before any conversion
        // or database write.
        if (version == null && listener != null) {
            listener.onDiagnosticsSavingFailed();
            return;
        }

        DiagnosticsDAO diagnosticsDAO = DiagnosticsDAO.versionToDiagnosticsDAO(version);

        // saveVersion returns the stored row id, or -1 on failure.
        long diagnosticsId = databaseWrapper.saveVersion(diagnosticsDAO);

        if (listener != null) {
            if (diagnosticsId != -1) {
                // The id is written back onto the caller's Version, so onDiagnosticsSaved receives
                // the same instance now carrying its database id.
                version.setId(diagnosticsId);
                listener.onDiagnosticsSaved(version);
            } else {
                listener.onDiagnosticsSavingFailed();
            }
        }
    }

    public interface DiagnosticsSavedListener {
        void onDiagnosticsSaved(Version version);

        void onDiagnosticsSavingFailed();
    }

    public interface DiagnosticsLoadListener {
        void onDiagnosticsLoaded(Version version);

        void onDiagnosticsLoadingFailed();
    }

}
