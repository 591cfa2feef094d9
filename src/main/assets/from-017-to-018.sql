-- V3 schema, run by DatabaseHelper.createV3Schema after it has read the V2 tables
DROP TABLE IF EXISTS controllers;
DROP TABLE IF EXISTS groups;
DROP TABLE IF EXISTS group_to_controller;
DROP TABLE IF EXISTS confs;
DROP TABLE IF EXISTS setups;
DROP TABLE IF EXISTS versions;
DROP TABLE IF EXISTS pumps;
DROP TABLE IF EXISTS smart_sockets;
CREATE TABLE controllers (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    controller_cid TEXT,
    controller_psdn TEXT,
    controller_pump_sms_id INTEGER,
    controller_hwid TEXT,
    controller_name TEXT,
    controller_type TEXT,
    controller_owner_number TEXT,
    controller_first_user_number TEXT,
    controller_second_user_number TEXT,
    controller_updateTime INTEGER
);
CREATE TABLE groups (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    group_name TEXT,
    group_type TEXT
);
CREATE TABLE group_to_controller (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    group_to_controller_group_id INTEGER,
    group_to_controller_controller_id INTEGER
);
CREATE TABLE state (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    state_parent_id INTEGER,
    state_group_id INTEGER,
    state_power INTEGER,
    state_pump_mode TEXT,
    state_fan_speed TEXT,
    state_pump_temp TEXT,
    state_hwswing INTEGER,
    state_room_temp TEXT,
    state_room_humidity TEXT,
    state_state INTEGER,
    state_update_time INTEGER
);
CREATE TABLE favourite (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    favourite_state_id INTEGER,
    favourite_commandable_id INTEGER,
    favourite_group_id INTEGER
);
CREATE TABLE conf (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    conf_controller_id INTEGER,
    conf_manufacturer_id TEXT,
    conf_model_id TEXT,
    conf_alarm_low_temp TEXT,
    conf_alarm_high_temp TEXT,
    conf_alarm_connection TEXT,
    conf_alarm_service TEXT,
    conf_alarm_low_humidity TEXT,
    conf_alarm_high_humidity TEXT,
    conf_temp_correction TEXT,
    conf_remote_autodetected INTEGER,
    conf_alarm_no_power TEXT
);
CREATE TABLE schedule (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    schedule_commandable_id INTEGER,
    schedule_id TEXT,
    schedule_rule_type TEXT,
    schedule_start_time TEXT,
    schedule_next_time TEXT,
    schedule_commandable_type TEXT,
    schedule_state_id INTEGER
);
CREATE TABLE diagnostic (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    diagnostic_commandable_id INTEGER,
    diagnostic_firmware_version TEXT,
    diagnostic_wifi_ssid TEXT,
    diagnostic_device_type INTEGER,
    diagnostic_startup_time INTEGER
);
CREATE TABLE smart_socket (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    smart_socket_commandable_id INTEGER,
    smart_socket_hwid TEXT,
    smart_socket_name TEXT,
    smart_socket_type TEXT,
    smart_socket_visibility INTEGER,
    smart_socket_daily_limit REAL,
    smart_socket_monthly_limit REAL
);
CREATE TABLE smart_socket_conf (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    smart_socket_conf_socket_id INTEGER,
    smart_socket_conf_alarm_under_voltage INTEGER,
    smart_socket_conf_alarm_over_voltage INTEGER,
    smart_socket_conf_alarm_over_current INTEGER
);
CREATE TABLE smart_socket_parameters (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    smart_socket_parameters_socket_id INTEGER,
    smart_socket_parameters_state TEXT,
    smart_socket_parameters_errors TEXT,
    smart_socket_parameters_voltage TEXT,
    smart_socket_parameters_current TEXT,
    smart_socket_parameters_power TEXT,
    smart_socket_parameters_consumption TEXT
);
CREATE TABLE smart_socket_consumption_history (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    consumption_history_socket_id INTEGER,
    consumption_history_timestamp INTEGER,
    consumption_history_consumption REAL
);
