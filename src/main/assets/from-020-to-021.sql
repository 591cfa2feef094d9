-- Electricity market and its price alarms
ALTER TABLE conf ADD COLUMN conf_electricity_market TEXT;
ALTER TABLE conf ADD COLUMN conf_alarm_high_electricity_price TEXT;
ALTER TABLE conf ADD COLUMN conf_alarm_low_electricity_price TEXT;
