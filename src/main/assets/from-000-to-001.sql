-- V2 schema, the tables read by the V2 readers of DatabaseHelper and dropped by dropAllV2Tables
CREATE TABLE controllers (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    controller_name TEXT,
    controller_telnum TEXT,
    controller_contact_id INTEGER,
    controller_type INTEGER,
    controller_pumpid TEXT,
    controller_manufacturerid INTEGER,
    controller_cid INTEGER,
    controller_hwid TEXT,
    controller_firmware_version TEXT
);
CREATE TABLE groups (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    group_name TEXT,
    group_type INTEGER
);
CREATE TABLE group_to_controller (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    gtc_group_id INTEGER,
    gtc_controller_id INTEGER
);
CREATE TABLE confs (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    conf_controller_id INTEGER,
    conf_group_id INTEGER,
    conf_type INTEGER,
    conf_datetime INTEGER,
    conf_power TEXT,
    conf_pump_mode TEXT,
    conf_fan_speed TEXT,
    conf_target_temp TEXT,
    conf_room_temp TEXT,
    conf_air_swing TEXT,
    conf_humidity TEXT
);
CREATE TABLE setups (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    setup_controller_id INTEGER,
    setup_number_owner TEXT,
    setup_number_user1 TEXT,
    setup_number_user2 TEXT,
    setup_param_low_temp TEXT,
    setup_param_high_temp TEXT,
    setup_param_no_power TEXT,
    setup_param_service TEXT,
    setup_param_low_humidity TEXT,
    setup_param_high_humidity TEXT,
    setup_param_connection TEXT,
    setup_param_temp_correction TEXT
);
CREATE TABLE versions (
    _id INTEGER PRIMARY KEY AUTOINCREMENT
);
CREATE TABLE pumps (
    _id INTEGER PRIMARY KEY AUTOINCREMENT
);
CREATE TABLE smart_sockets (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    smart_socket_controller_id INTEGER,
    smart_socket_name TEXT,
    smart_socket_hwid TEXT,
    smart_socket_daily_limit REAL,
    smart_socket_monthly_limit REAL,
    smart_socket_visible INTEGER,
    smart_socket_state TEXT,
    smart_socket_errors TEXT,
    smart_socket_voltage REAL,
    smart_socket_current REAL,
    smart_socket_power REAL,
    smart_socket_consumption REAL,
    smart_socket_alarm_over_current INTEGER,
    smart_socket_alarm_over_voltage INTEGER,
    smart_socket_alarm_under_voltage INTEGER
);
