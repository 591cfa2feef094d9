-- Presets of a controller, and the preset a state was set from
CREATE TABLE presets (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    preset_controller_id INTEGER,
    preset_uuid TEXT,
    preset_description TEXT
);
ALTER TABLE state ADD COLUMN state_preset_uuid TEXT;
