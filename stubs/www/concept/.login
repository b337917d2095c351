concept:heslo
