#!/bin/bash
# Installs (when missing), starts and sets up the servers the tests use:
# MariaDB and PostgreSQL (database el, user el/el), Redis, RabbitMQ (user el/el).
# Safe to run again while they already run.
set -e
pkgs=""
command -v mariadbd >/dev/null || [ -x /usr/sbin/mariadbd ] || pkgs="$pkgs mariadb-server"
ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1 || pkgs="$pkgs postgresql"
command -v redis-server >/dev/null || pkgs="$pkgs redis-server"
[ -x /usr/sbin/rabbitmq-server ] || pkgs="$pkgs rabbitmq-server"
if [ -n "$pkgs" ]; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q $pkgs
fi

wait_for() { for i in $(seq 1 60); do eval "$1" >/dev/null 2>&1 && return 0; sleep 1; done; echo "not up: $1"; return 1; }

mysqladmin ping >/dev/null 2>&1 || service mariadb start
wait_for "mysqladmin ping"
mysql -e "CREATE DATABASE IF NOT EXISTS el CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'el'@'localhost' IDENTIFIED BY 'el';
CREATE USER IF NOT EXISTS 'el'@'%' IDENTIFIED BY 'el';
GRANT ALL ON el.* TO 'el'@'localhost'; GRANT ALL ON el.* TO 'el'@'%'; FLUSH PRIVILEGES;"

pg_isready -q -h localhost || service postgresql start
wait_for "pg_isready -q -h localhost"
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='el'\"" | grep -q 1 ||
	su postgres -c "psql -c \"CREATE ROLE el LOGIN PASSWORD 'el'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='el'\"" | grep -q 1 ||
	su postgres -c "psql -c 'CREATE DATABASE el OWNER el'"

redis-cli ping >/dev/null 2>&1 || service redis-server start
wait_for "redis-cli ping"

rabbitmqctl -q status >/dev/null 2>&1 || service rabbitmq-server start
wait_for "rabbitmqctl -q await_startup"
rabbitmqctl -q list_users | grep -q '^el\b' || rabbitmqctl -q add_user el el
rabbitmqctl -q set_permissions -p / el '.*' '.*' '.*'
# the default guest user gets no vhost, so only the configured user can publish
rabbitmqctl -q clear_permissions -p / guest 2>/dev/null || true
echo "services up"
